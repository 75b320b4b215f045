package com.pelvira.jsql;

/**
 * Marker interface of the classes that take part in the JSQL message
 * exchange with the server.
 */

interface JSQLMessages
{
}
