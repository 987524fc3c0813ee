package com.ez.services.pos.system.report;

import com.welmedor.framework.engine.Service;

/**
 * 库存报表
 */
public class StorageReport extends Service{
}
