package com.cybevo.util.gson;

import com.google.gson.Gson;

/**
 * Same Gson as GsonUtil.CUSTOM_GSON.
 */
public class CustomDateUtil {

	public static final Gson gson = GsonUtil.CUSTOM_GSON;
}
