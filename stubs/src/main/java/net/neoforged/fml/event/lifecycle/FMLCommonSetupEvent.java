// Stand-in for FML's FMLCommonSetupEvent: posted on the mod bus after registration; queued work
// runs on the posting (main) thread, here at once.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
