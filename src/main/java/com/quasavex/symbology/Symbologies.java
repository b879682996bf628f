/*
 * Turns barcode symbologies on and off in the shared decoder. Each public nested class fixes one
 * NativeLib P_ENABLE_* property in its constructor. setEnabled then maps the boolean to
 * NativeLib.V_TRUE or V_FALSE and writes it at once through
 * CortexDecoderLibrary.sharedObject(context, "").setDecoderProperty. Nothing is cached on the Java
 * side, so the decoder holds the only record of what is on, and the last write to a property wins.
 * The GS1 DataBar and QR classes add setters that write further properties of their own in the
 * same way.
 */
package com.quasavex.symbology;

import android.content.Context;

import com.quasavex.NativeLib;
import com.quasavex.decoder.CortexDecoderLibrary;

/**
 * Symbology settings of the shared decoder. Each XxxProperties switches its symbology on or off
 * through the symbology's NativeLib P_ENABLE_* property.
 */
public class Symbologies {

    /**
     * Holds the P_ENABLE_* property of one symbology.
     */
    static class Properties {
        /**
         * The only state of an instance and set once, so one instance can be reused for any number
         * of calls.
         */
        final int enableProperty;

        /**
         * Package-private, so only the nested subclasses choose the property; outside code cannot
         * pass an arbitrary property id.
         */
        Properties(int enableProperty) {
            this.enableProperty = enableProperty;
        }

        /**
         * Writes the property on every call without checking the current value, so calling twice
         * with the same value writes it twice.
         */
        public void setEnabled(Context context, boolean enable) {
            setProperty(context, enableProperty, enable);
        }

        /**
         * Shared by setEnabled and the variant setters; static because it needs only the property
         * id, not the instance.
         */
        static void setProperty(Context context, int property, boolean enable) {
            // The decoder is looked up on each call through sharedObject, with the given context
            // and an empty string, rather than kept in a field, so a Properties object holds no
            // decoder reference; true becomes V_TRUE and false becomes V_FALSE.
            CortexDecoderLibrary.sharedObject(context, "").setDecoderProperty(property, enable ? NativeLib.V_TRUE : NativeLib.V_FALSE);
        }
    }

    /**
     * Each one-line subclass from here on differs only in the property it passes up, so adding a
     * symbology means one more line of this form with its P_ENABLE_* constant.
     */
    public static class AustraliaPostProperties extends Properties { public AustraliaPostProperties() { super(NativeLib.P_ENABLE_AUSTRA_POST); } }
    public static class AztecProperties extends Properties { public AztecProperties() { super(NativeLib.P_ENABLE_AZ); } }
    public static class BC412Properties extends Properties { public BC412Properties() { super(NativeLib.P_ENABLE_BC412); } }
    public static class CanadaPostProperties extends Properties { public CanadaPostProperties() { super(NativeLib.P_ENABLE_CANADA_POST); } }
    public static class CodabarProperties extends Properties { public CodabarProperties() { super(NativeLib.P_ENABLE_CBAR); } }
    public static class CodablockFProperties extends Properties { public CodablockFProperties() { super(NativeLib.P_ENABLE_CBLK); } }
    public static class Code11Properties extends Properties { public Code11Properties() { super(NativeLib.P_ENABLE_C11); } }
    public static class Code32Properties extends Properties { public Code32Properties() { super(NativeLib.P_ENABLE_C32); } }
    public static class Code39Properties extends Properties { public Code39Properties() { super(NativeLib.P_ENABLE_C39); } }
    public static class Code49Properties extends Properties { public Code49Properties() { super(NativeLib.P_ENABLE_C49); } }
    public static class Code93Properties extends Properties { public Code93Properties() { super(NativeLib.P_ENABLE_C93); } }
    public static class Code128Properties extends Properties { public Code128Properties() { super(NativeLib.P_ENABLE_C128); } }
    public static class DataMatrixProperties extends Properties { public DataMatrixProperties() { super(NativeLib.P_ENABLE_DM); } }
    public static class DotCodeProperties extends Properties { public DotCodeProperties() { super(NativeLib.P_ENABLE_DC); } }
    public static class DutchPostProperties extends Properties { public DutchPostProperties() { super(NativeLib.P_ENABLE_DUTCH_POST); } }
    public static class EAN8Properties extends Properties { public EAN8Properties() { super(NativeLib.P_ENABLE_EAN8); } }
    public static class EAN13Properties extends Properties { public EAN13Properties() { super(NativeLib.P_ENABLE_EAN13); } }
    public static class GridMatrixProperties extends Properties { public GridMatrixProperties() { super(NativeLib.P_ENABLE_GM); } }
    public static class HanXinCodeProperties extends Properties { public HanXinCodeProperties() { super(NativeLib.P_ENABLE_HX); } }
    public static class HongKong2of5Properties extends Properties { public HongKong2of5Properties() { super(NativeLib.P_ENABLE_HK25); } }
    public static class IATA2of5Properties extends Properties { public IATA2of5Properties() { super(NativeLib.P_ENABLE_IATA25); } }
    public static class Interleaved2of5Properties extends Properties { public Interleaved2of5Properties() { super(NativeLib.P_ENABLE_I25); } }
    public static class JapanPostProperties extends Properties { public JapanPostProperties() { super(NativeLib.P_ENABLE_JAPAN_POST); } }
    public static class KoreaPostProperties extends Properties { public KoreaPostProperties() { super(NativeLib.P_ENABLE_KOREA_POST); } }
    public static class Matrix2of5Properties extends Properties { public Matrix2of5Properties() { super(NativeLib.P_ENABLE_M25); } }
    public static class MicroPDF417Properties extends Properties { public MicroPDF417Properties() { super(NativeLib.P_ENABLE_MICRO_PDF); } }
    public static class MicroQRProperties extends Properties { public MicroQRProperties() { super(NativeLib.P_ENABLE_MICRO_QR); } }
    public static class MSIPlesseyProperties extends Properties { public MSIPlesseyProperties() { super(NativeLib.P_ENABLE_MSI_PLE); } }
    public static class NEC2of5Properties extends Properties { public NEC2of5Properties() { super(NativeLib.P_ENABLE_NEC25); } }
    public static class PDF417Properties extends Properties { public PDF417Properties() { super(NativeLib.P_ENABLE_PDF); } }
    public static class PharmacodeProperties extends Properties { public PharmacodeProperties() { super(NativeLib.P_ENABLE_PHA); } }
    public static class PlesseyProperties extends Properties { public PlesseyProperties() { super(NativeLib.P_ENABLE_PLE); } }
    public static class RoyalMailProperties extends Properties { public RoyalMailProperties() { super(NativeLib.P_ENABLE_ROYAL_MAIL); } }
    public static class Straight2of5Properties extends Properties { public Straight2of5Properties() { super(NativeLib.P_ENABLE_S25); } }
    public static class TelepenProperties extends Properties { public TelepenProperties() { super(NativeLib.P_ENABLE_TLP); } }
    public static class TriopticProperties extends Properties { public TriopticProperties() { super(NativeLib.P_ENABLE_TRI); } }
    public static class UPCAProperties extends Properties { public UPCAProperties() { super(NativeLib.P_ENABLE_UPCA); } }
    public static class UPCEProperties extends Properties { public UPCEProperties() { super(NativeLib.P_ENABLE_UPCE); } }
    public static class UPUProperties extends Properties { public UPUProperties() { super(NativeLib.P_ENABLE_UPU); } }
    public static class USPSIntelligentMailProperties extends Properties { public USPSIntelligentMailProperties() { super(NativeLib.P_ENABLE_INTEL_MAIL); } }
    public static class USPSPlanetProperties extends Properties { public USPSPlanetProperties() { super(NativeLib.P_ENABLE_PLANET); } }
    public static class USPSPostnetProperties extends Properties { public USPSPostnetProperties() { super(NativeLib.P_ENABLE_POSTNET); } }

    /**
     * The base flag is P_ENABLE_DB_14; the stacked, limited and expanded variants have flags of
     * their own.
     */
    public static class GS1DataBar14Properties extends Properties {
        /**
         * setEnabled on this class writes only P_ENABLE_DB_14; each variant setter below writes a
         * separate property and leaves this one as it is.
         */
        public GS1DataBar14Properties() { super(NativeLib.P_ENABLE_DB_14); }

        /**
         * Writes P_ENABLE_DB_LIMITED with the same V_TRUE/V_FALSE mapping as setEnabled.
         */
        public void setLimitedDecodingEnabled(Context context, boolean enable) { setProperty(context, NativeLib.P_ENABLE_DB_LIMITED, enable); }

        public void setStackedDecodingEnabled(Context context, boolean enable) { setProperty(context, NativeLib.P_ENABLE_DB_14_STACKED, enable); }

        /**
         * Expanded and expanded stacked are two separate properties, so enabling one leaves the
         * other as it was.
         */
        public void setExpandedDecodingEnabled(Context context, boolean enable) { setProperty(context, NativeLib.P_ENABLE_DB_EXPANDED, enable); }

        public void setExpandedStackDecodingEnabled(Context context, boolean enable) { setProperty(context, NativeLib.P_ENABLE_DB_EXPANDED_STACKED, enable); }
    }

    /**
     * The base flag is P_ENABLE_QR; Model 1 has P_ENABLE_QR_MODEL1.
     */
    public static class QRProperties extends Properties {
        /**
         * setEnabled writes P_ENABLE_QR; Model 1 is written separately by the setter below.
         */
        public QRProperties() { super(NativeLib.P_ENABLE_QR); }

        /**
         * Writes only P_ENABLE_QR_MODEL1 and leaves the base QR property untouched.
         */
        public void setModel1DecodingEnabled(Context context, boolean enable) { setProperty(context, NativeLib.P_ENABLE_QR_MODEL1, enable); }
    }
}
