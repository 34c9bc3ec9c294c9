/*
 * Converter pairs encode and decode, each taking a T and returning an E.
 */
package app.codec.convert;

public interface Converter<T, E> {

	E encode(T param);

	E decode(T param);
}
