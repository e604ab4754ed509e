package com.valdelix.gpspro.rx.lihuang;

import com.valdelix.gpspro.rx.bite.SaveDataConsumer;

/**
 * LiHuang's limits go out as Bite's do; MessagePacket gives the frame LiHuang's mark.
 */
public class LiHuangSaveDataConsumer extends SaveDataConsumer {
}
