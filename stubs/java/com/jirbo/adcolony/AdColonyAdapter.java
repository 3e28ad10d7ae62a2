// Stand-in for the AdColony mediation adapter: only named as a Class literal.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
