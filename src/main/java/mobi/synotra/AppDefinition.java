/*
 * Declares no members, so it behaves exactly as IAppDefinition.
 */
package mobi.synotra;

import mobi.selvito.IAppDefinition;

public class AppDefinition extends IAppDefinition {


}
