// Stand-in for Cloud Firestore (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored values are null, Boolean, Long, Double, String, Timestamp, GeoPoint, List and Map.
 * Objects become maps of their properties (public getters getX/isX and public fields; a null
 * property marked @ServerTimestamp on its field or getter gets the write time), enums their names,
 * Dates Timestamps; reading back goes through a no-argument constructor, setters and public fields.
 */
final class Values {
  static final Object MISSING = new Object();

  private Values() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serializeDocument(Object data) {
    Object value = serialize(data);
    if (!(value instanceof Map)) throw new IllegalArgumentException("Not a document: " + data);
    return (Map<String, Object>) value;
  }

  static Object serialize(Object value) {
    if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
        || value instanceof Double || value instanceof Timestamp || value instanceof GeoPoint
        || value instanceof FieldValue) {
      return value;
    }
    if (value instanceof Float) return ((Float) value).doubleValue();
    // Any other Number, such as a Short or a BigDecimal, is cut to a long here, so 1.5 as a
    // BigDecimal is stored as 1; the real mapper throws for number types other than int, long,
    // float and double.
    if (value instanceof Number) return ((Number) value).longValue();
    if (value instanceof Date) return new Timestamp((Date) value);
    if (value instanceof Enum) return ((Enum<?>) value).name();
    if (value instanceof Collection) {
      List<Object> list = new ArrayList<>();
      for (Object item : (Collection<?>) value) list.add(serialize(item));
      return list;
    }
    Map<String, Object> map = new LinkedHashMap<>();
    // Keys of any type become strings through String.valueOf here, so a key of 7 is stored as "7";
    // the real mapper throws for a map whose keys are not strings.
    if (value instanceof Map) {
      ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), serialize(v)));
      return map;
    }
    // An array also reaches this bean path and, having no getters or public fields, is stored as
    // an empty map; the real mapper throws for arrays and asks for a List instead.
    try {
      for (Method getter : value.getClass().getMethods()) {
        String name = getter.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix == 0 || name.length() == prefix || getter.getParameterCount() != 0
            || Modifier.isStatic(getter.getModifiers()) || getter.getDeclaringClass() == Object.class
            || getter.getReturnType() == void.class
            || (prefix == 2 && getter.getReturnType() != boolean.class && getter.getReturnType() != Boolean.class)) {
          continue;
        }
        String property = propertyName(name.substring(prefix));
        Object propertyValue = getter.invoke(value);
        boolean stamp = getter.isAnnotationPresent(ServerTimestamp.class) || stampedField(value.getClass(), property);
        map.put(property, propertyValue == null && stamp ? Timestamp.now() : serialize(propertyValue));
      }
      for (Field field : value.getClass().getFields()) {
        if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
        Object fieldValue = field.get(value);
        boolean stamp = field.isAnnotationPresent(ServerTimestamp.class);
        map.put(field.getName(), fieldValue == null && stamp ? Timestamp.now() : serialize(fieldValue));
      }
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("Could not serialize " + value.getClass().getName(), e);
    }
    return map;
  }

  private static boolean stampedField(Class<?> type, String name) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        if (field.getName().equals(name)) return field.isAnnotationPresent(ServerTimestamp.class);
      }
    }
    return false;
  }

  /** "Option_A" -> "option_A", "URL" -> "url": leading capitals lowered. */
  private static String propertyName(String accessorSuffix) {
    char[] chars = accessorSuffix.toCharArray();
    for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
      chars[i] = Character.toLowerCase(chars[i]);
    }
    return new String(chars);
  }

  /** A stored value as the given type (a model class, enum, list, map, Date, number ...). */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static Object convert(Object value, Type type) {
    if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
    Type[] arguments = type instanceof ParameterizedType
        ? ((ParameterizedType) type).getActualTypeArguments() : new Type[] {Object.class, Object.class};
    Class<?> raw = type instanceof ParameterizedType
        ? (Class<?>) ((ParameterizedType) type).getRawType() : type instanceof Class ? (Class<?>) type : Object.class;
    if (value == null) return null;
    // A Long outside the int range wraps here, so 2147483648 becomes -2147483648; the real mapper
    // throws for a value outside the 32-bit range.
    if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
    if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
    if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
    if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
    if (raw == boolean.class) return value;
    if (raw == Date.class) return ((Timestamp) value).toDate();
    if (raw.isEnum()) return Enum.valueOf((Class) raw, (String) value);
    if (value instanceof List && raw.isAssignableFrom(ArrayList.class)) {
      List<Object> list = new ArrayList<>();
      for (Object item : (List<?>) value) list.add(convert(item, arguments[0]));
      return list;
    }
    if (value instanceof Map && raw.isAssignableFrom(LinkedHashMap.class)) {
      Map<String, Object> map = new LinkedHashMap<>();
      ((Map<String, ?>) value).forEach((k, v) -> map.put(k, convert(v, arguments[arguments.length - 1])));
      return map;
    }
    if (!(value instanceof Map)) return raw.cast(value);
    try {
      Constructor<?> constructor = raw.getDeclaredConstructor();
      constructor.setAccessible(true);
      Object bean = constructor.newInstance();
      for (Map.Entry<String, ?> entry : ((Map<String, ?>) value).entrySet()) {
        Method setter = setter(raw, entry.getKey());
        if (setter != null) {
          Object converted = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
          if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(bean, converted);
          continue;
        }
        for (Field field : raw.getFields()) {
          if (field.getName().equals(entry.getKey()) && !Modifier.isStatic(field.getModifiers())) {
            Object converted = convert(entry.getValue(), field.getGenericType());
            if (converted != null || !field.getType().isPrimitive()) field.set(bean, converted);
          }
        }
      }
      return bean;
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("Could not deserialize to " + raw.getName(), e);
    }
  }

  private static Method setter(Class<?> type, String property) {
    for (Method method : type.getMethods()) {
      if (method.getName().startsWith("set") && method.getParameterCount() == 1
          && !Modifier.isStatic(method.getModifiers())
          && propertyName(method.getName().substring(3)).equals(property)) {
        return method;
      }
    }
    return null;
  }

  /** A deep copy of base (none when null) with source merged in: nested maps merge, FieldValue.delete() removes. */
  @SuppressWarnings("unchecked")
  static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> source) {
    Map<String, Object> result = new LinkedHashMap<>();
    if (base != null) base.forEach((k, v) -> result.put(k, copy(v)));
    source.forEach((k, v) -> {
      if (v == FieldValue.delete()) result.remove(k);
      else if (v instanceof Map) {
        Object old = result.get(k);
        result.put(k, merge(old instanceof Map ? (Map<String, Object>) old : null, (Map<String, Object>) v));
      } else result.put(k, copy(v));
    });
    return result;
  }

  @SuppressWarnings("unchecked")
  private static Object copy(Object value) {
    if (value instanceof Map) return merge((Map<String, Object>) value, Map.of());
    if (value instanceof List) {
      List<Object> list = new ArrayList<>();
      for (Object item : (List<?>) value) list.add(copy(item));
      return list;
    }
    return value;
  }

  /** The value at a dotted field path, or MISSING. */
  static Object getPath(Map<String, Object> data, String fieldPath) {
    Object value = data;
    for (String part : fieldPath.split("\\.")) {
      if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) return MISSING;
      value = ((Map<?, ?>) value).get(part);
    }
    return value;
  }

  /** Sets (or, with FieldValue.delete(), removes) the value at a dotted field path. */
  @SuppressWarnings("unchecked")
  static void setPath(Map<String, Object> data, String fieldPath, Object value) {
    String[] parts = fieldPath.split("\\.");
    Map<String, Object> map = data;
    for (int i = 0; i < parts.length - 1; i++) {
      Object next = map.get(parts[i]);
      if (!(next instanceof Map)) map.put(parts[i], next = new LinkedHashMap<String, Object>());
      map = (Map<String, Object>) next;
    }
    if (value == FieldValue.delete()) map.remove(parts[parts.length - 1]);
    else map.put(parts[parts.length - 1], copy(value));
  }

  /** Firestore's order: missing, null, booleans, numbers, timestamps, strings, geopoints, lists, maps. */
  @SuppressWarnings("unchecked")
  static int compare(Object a, Object b) {
    int byType = Integer.compare(rank(a), rank(b));
    if (byType != 0) return byType;
    if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
    // Double.compare puts NaN above every number, whereas Firestore orders NaN below all of them.
    // Longs past 2^53 also lose precision here, so 2^53 and 2^53 + 1 compare as equal, while the
    // real client compares whole numbers exactly.
    if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    if (a instanceof Timestamp) return ((Timestamp) a).compareTo((Timestamp) b);
    if (a instanceof String) return ((String) a).compareTo((String) b);
    if (a instanceof GeoPoint) return ((GeoPoint) a).compareTo((GeoPoint) b);
    if (a instanceof List) {
      List<?> x = (List<?>) a, y = (List<?>) b;
      for (int i = 0; i < x.size() && i < y.size(); i++) {
        int result = compare(x.get(i), y.get(i));
        if (result != 0) return result;
      }
      return Integer.compare(x.size(), y.size());
    }
    if (a instanceof Map) {
      Iterator<Map.Entry<String, Object>> x = new TreeMap<>((Map<String, Object>) a).entrySet().iterator();
      Iterator<Map.Entry<String, Object>> y = new TreeMap<>((Map<String, Object>) b).entrySet().iterator();
      while (x.hasNext() && y.hasNext()) {
        Map.Entry<String, Object> p = x.next(), q = y.next();
        int result = p.getKey().equals(q.getKey()) ? compare(p.getValue(), q.getValue()) : p.getKey().compareTo(q.getKey());
        if (result != 0) return result;
      }
      return Boolean.compare(x.hasNext(), y.hasNext());
    }
    return 0;
  }

  private static int rank(Object value) {
    if (value == MISSING) return 0;
    if (value == null) return 1;
    if (value instanceof Boolean) return 2;
    if (value instanceof Number) return 3;
    if (value instanceof Timestamp) return 4;
    if (value instanceof String) return 5;
    if (value instanceof GeoPoint) return 6;
    return value instanceof List ? 7 : 8;
  }
}
