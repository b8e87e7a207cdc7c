package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;

/** An item of an org account's feed (a news item with its account's fields). */
public class PlatformItem extends NewItem {
}
