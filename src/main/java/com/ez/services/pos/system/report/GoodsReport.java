/*
 * Defines a Service subclass that adds no fields or methods of its own.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.engine.Service;

public class GoodsReport extends Service{
}
