package com.drabetro.cloud.entities;

import java.io.Serializable;

/** The consult module's start data, cached between runs (its fields come with the consult screens). */
public class ConsultStartDataEntity implements Serializable {
}
