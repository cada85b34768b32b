/*
 * Combines info reading, loading and saving into one interface.
 */
package cpp.bmp.i

interface IKit : IInfo, ILoader, ISaver
