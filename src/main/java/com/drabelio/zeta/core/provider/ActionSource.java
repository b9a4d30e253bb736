package com.drabelio.zeta.core.provider;

import com.drabelio.zeta.action.ActionItem;

import java.util.List;

/**
 * Provides the algorithm modules (actions) of a part of the SDK for the meta info.
 */
public interface ActionSource {
    List<ActionItem> getActions();
}
