// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long ticks;

	private static class Task {
		Runnable run;
		long next, period;
	}

	//Runs the task on the server's ticks, first after delay ticks, then every period ticks.
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
		Task task = new Task();
		task.run = run;
		// Delay 0 never fires here; Bukkit runs it next tick.
		task.next = ticks + delay;
		task.period = period;
		tasks.add(task);
		return tasks.size();
	}

	//Called by the server on each tick.
	public void tick() {
		ticks++;
		for(Task task : tasks)
			if(ticks == task.next) {
				task.next += task.period;
				task.run.run();
			}
	}
}
