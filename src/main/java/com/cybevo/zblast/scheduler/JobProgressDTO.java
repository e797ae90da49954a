package com.cybevo.zblast.scheduler;

/**
 * Progress of a running scheduled job, as posted to the server. Nothing here fills it yet.
 */
public class JobProgressDTO {
}
