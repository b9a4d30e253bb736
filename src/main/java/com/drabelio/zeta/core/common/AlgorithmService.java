package com.drabelio.zeta.core.common;

import com.drabelio.zeta.service.Service2;

/**
 * Slot of the algorithm service in the service locator.
 */
public abstract class AlgorithmService extends Service2 {
}
