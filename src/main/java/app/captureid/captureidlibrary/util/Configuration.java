/*
 * Maps a symbology type to the matching properties class of the com.quasavex.symbology library and
 * passes the context and enable flag to that class's setEnabled. Each call builds a fresh
 * properties object and keeps nothing afterwards. The four DataBar variants all go through
 * GS1DataBar14Properties, and each also switches its own decoding mode with the same flag.
 * QRModel1 likewise sets both the QR enable and Model 1 decoding.
 */
package app.captureid.captureidlibrary.util;

import android.content.Context;

import com.quasavex.symbology.Symbologies;

import java.io.Serializable;

/**
 * Static helpers that write decoder settings through the com.quasavex.symbology library.
 */
public class Configuration implements Serializable {

    /**
     * Enables or disables the decoder for a symbology
     */
    public static void enableDecoder(Context context, com.quasavex.symbology.SymbologyType symbologyType, boolean enable){
        // A null symbologyType throws NullPointerException at this switch. Enum values with no
        // case reach default, change nothing and give the caller no signal.
        switch(symbologyType){
                case SymbologyType_AustraliaPost:
                    // The properties object lives only for this case, so the call's whole effect
                    // is whatever setEnabled does with the context and flag.
                    Symbologies.AustraliaPostProperties australiaProps = new Symbologies.AustraliaPostProperties();
                    australiaProps.setEnabled(context, enable);
                    // Every case ends in break; without it, control would fall into the next case
                    // and switch that symbology too.
                    break;
                case SymbologyType_Aztec:
                    Symbologies.AztecProperties aztecProps = new Symbologies.AztecProperties();
                    aztecProps.setEnabled(context, enable);
                    break;
                case SymbologyType_BC412:
                    // BC412 and the postal types around it each have their own class, so this call
                    // affects no other symbology.
                    Symbologies.BC412Properties bc412ProProps = new Symbologies.BC412Properties();
                    bc412ProProps.setEnabled(context, enable);
                    break;
                case SymbologyType_CanadaPost:
                    Symbologies.CanadaPostProperties canadaProps = new Symbologies.CanadaPostProperties();
                    canadaProps.setEnabled(context, enable);
                    break;
                // Limited decoding shares GS1DataBar14Properties with the DB14 case, so disabling
                // Limited also passes false to the same setEnabled that SymbologyType_DB14 uses.
                case SymbologyType_DataBarLimited:
                    Symbologies.GS1DataBar14Properties dataBarLimitedProps = new Symbologies.GS1DataBar14Properties();
                    dataBarLimitedProps.setEnabled(context, enable);
                    // Runs after setEnabled with the same flag, so the Limited mode is switched in
                    // step with the general DataBar enable.
                    dataBarLimitedProps.setLimitedDecodingEnabled(context, enable);
                    break;
                // DB14 sets only the general DataBar enable and calls none of the Limited, Stacked
                // or Expanded mode setters.
                case SymbologyType_DB14:
                    Symbologies.GS1DataBar14Properties dataBar14Props = new Symbologies.GS1DataBar14Properties();
                    dataBar14Props.setEnabled(context, enable);
                    break;
                case SymbologyType_DataBarStacked:
                    Symbologies.GS1DataBar14Properties databarStackedProps = new Symbologies.GS1DataBar14Properties();
                    databarStackedProps.setEnabled(context, enable);
                    // As with Limited, the general enable is set first and then Stacked decoding,
                    // both with the same flag.
                    databarStackedProps.setStackedDecodingEnabled(context, enable);
                    break;
                case SymbologyType_DataBarExpanded:
                    Symbologies.GS1DataBar14Properties databarExpandedProps = new Symbologies.GS1DataBar14Properties();
                    databarExpandedProps.setEnabled(context, enable);
                    // Expanded follows the same two-step pattern, so disabling it also passes
                    // false to the general DataBar enable.
                    databarExpandedProps.setExpandedDecodingEnabled(context, enable);
                    break;
                case SymbologyType_DataBarExpandedStacked:
                    Symbologies.GS1DataBar14Properties databarExpandedStackedProps = new Symbologies.GS1DataBar14Properties();
                    databarExpandedStackedProps.setEnabled(context, enable);
                    // Expanded Stacked has its own mode setter, separate from both the Stacked and
                    // the Expanded cases above.
                    databarExpandedStackedProps.setExpandedStackDecodingEnabled(context, enable);
                    break;
                // Micro QR has its own MicroQRProperties, so it is switched apart from the two QR
                // cases below.
                case SymbologyType_QRMicro:
                    Symbologies.MicroQRProperties microQRProps = new Symbologies.MicroQRProperties();
                    microQRProps.setEnabled(context, enable);
                    break;
                case SymbologyType_QRModel1:
                    Symbologies.QRProperties qrProModelProps = new Symbologies.QRProperties();
                    qrProModelProps.setEnabled(context, enable);
                    // Model 1 uses the same QRProperties as SymbologyType_QR. Disabling Model 1
                    // therefore also passes false to the general QR enable.
                    qrProModelProps.setModel1DecodingEnabled(context, enable);
                    break;
                // Sets only the general QR enable and calls no Model 1 setter.
                case SymbologyType_QR:
                    Symbologies.QRProperties qrProps = new Symbologies.QRProperties();
                    qrProps.setEnabled(context, enable);
                    break;
                // From here on, each case is a single setEnabled call on its own properties class,
                // with no mode flag.
                case SymbologyType_DC:
                    Symbologies.DotCodeProperties dotCodeProps = new Symbologies.DotCodeProperties();
                    dotCodeProps.setEnabled(context, enable);
                    break;
                case SymbologyType_HanXin:
                    Symbologies.HanXinCodeProperties hanXinCodeProps = new Symbologies.HanXinCodeProperties();
                    hanXinCodeProps.setEnabled(context, enable);
                    break;
                // UPCE, UPCA, EAN8 and EAN13 are separate cases, so enabling one leaves the others
                // untouched by this call.
                case SymbologyType_UPCE:
                    Symbologies.UPCEProperties upceProps = new Symbologies.UPCEProperties();
                    upceProps.setEnabled(context, enable);
                    break;
                case SymbologyType_DataMatrix:
                    Symbologies.DataMatrixProperties dataMatrixProps = new Symbologies.DataMatrixProperties();
                    dataMatrixProps.setEnabled(context, enable);
                    break;
                case SymbologyType_EAN8:
                    Symbologies.EAN8Properties ean8RProps = new Symbologies.EAN8Properties();
                    ean8RProps.setEnabled(context, enable);
                    break;
                case SymbologyType_EAN13:
                    Symbologies.EAN13Properties ean13RProps = new Symbologies.EAN13Properties();
                    ean13RProps.setEnabled(context, enable);
                    break;
                case SymbologyType_CodablockF:
                    Symbologies.CodablockFProperties codablockfProps = new Symbologies.CodablockFProperties();
                    codablockfProps.setEnabled(context, enable);
                    break;
                case SymbologyType_UPCA:
                    Symbologies.UPCAProperties upcaProps = new Symbologies.UPCAProperties();
                    upcaProps.setEnabled(context,enable);
                    break;
                // Each 2 of 5 variant has its own class, so enabling Interleaved2of5 does not
                // touch Matrix, NEC, IATA, HongKong or Straight 2 of 5.
                case SymbologyType_Interleaved2of5:
                    Symbologies.Interleaved2of5Properties interleaved2of5Props =  new Symbologies.Interleaved2of5Properties();
                    interleaved2of5Props.setEnabled(context,enable);
                    break;
                case SymbologyType_Matrix2of5:
                    Symbologies.Matrix2of5Properties matrix2of5Props = new Symbologies.Matrix2of5Properties();
                    matrix2of5Props.setEnabled(context,enable);
                    break;
                case SymbologyType_NEC2of5:
                    Symbologies.NEC2of5Properties nec2of5Props = new Symbologies.NEC2of5Properties();
                    nec2of5Props.setEnabled(context, enable);
                    break;
                case SymbologyType_IATA2of5:
                    Symbologies.IATA2of5Properties iala2of5Props = new Symbologies.IATA2of5Properties();
                    iala2of5Props.setEnabled(context, enable);
                    break;
                case SymbologyType_HongKong2of5:
                    Symbologies.HongKong2of5Properties hongKong2of5Props = new Symbologies.HongKong2of5Properties();
                    hongKong2of5Props.setEnabled(context, enable);
                    break;
                case SymbologyType_Straight2of5:
                    Symbologies.Straight2of5Properties straight2of5Props = new Symbologies.Straight2of5Properties();
                    straight2of5Props.setEnabled(context, enable);
                    break;
                case SymbologyType_DutchPost:
                    Symbologies.DutchPostProperties dutchPostProps = new Symbologies.DutchPostProperties();
                    dutchPostProps.setEnabled(context, enable);
                    break;
                // SymbologyType_Plessy maps to PlesseyProperties and SymbologyType_MSIPlessy to
                // MSIPlesseyProperties, two separate settings.
                case SymbologyType_Plessy:
                    Symbologies.PlesseyProperties plesseyProps = new Symbologies.PlesseyProperties();
                    plesseyProps.setEnabled(context, enable);
                    break;
                case SymbologyType_MSIPlessy:
                    Symbologies.MSIPlesseyProperties msiPlesseyProps = new Symbologies.MSIPlesseyProperties();
                    msiPlesseyProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Telepen:
                    Symbologies.TelepenProperties telepenProps = new Symbologies.TelepenProperties();
                    telepenProps.setEnabled(context, enable);
                    break;
                // The three USPS types, Planet, Intelligent Mail and Postnet, are separate cases,
                // each setting only its own class.
                case SymbologyType_USPSPlanet:
                    Symbologies.USPSPlanetProperties uspsPlanetProps = new Symbologies.USPSPlanetProperties();
                    uspsPlanetProps.setEnabled(context, enable);
                    break;
                case SymbologyType_USPSIntelligentMail:
                    Symbologies.USPSIntelligentMailProperties uspsIntelligentMailProps = new Symbologies.USPSIntelligentMailProperties();
                    uspsIntelligentMailProps.setEnabled(context, enable);
                    break;
                case SymbologyType_USPSPostnet:
                    Symbologies.USPSPostnetProperties uspsPostnetProps = new Symbologies.USPSPostnetProperties();
                    uspsPostnetProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Pharmacode:
                    Symbologies.PharmacodeProperties pharmacodeProps = new Symbologies.PharmacodeProperties();
                    pharmacodeProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Code39:
                    Symbologies.Code39Properties code39Props = new Symbologies.Code39Properties();
                    code39Props.setEnabled(context,enable);
                    break;
                case SymbologyType_Code49:
                    Symbologies.Code49Properties code49Props = new Symbologies.Code49Properties();
                    code49Props.setEnabled(context, enable);
                    break;
                // SymbologyType_MPDF maps to MicroPDF417Properties, apart from the PDF417 case
                // further down.
                case SymbologyType_MPDF:
                    Symbologies.MicroPDF417Properties mpdfProps = new Symbologies.MicroPDF417Properties();
                    mpdfProps.setEnabled(context,enable);
                    break;
                case SymbologyType_RoyalMail:
                    Symbologies.RoyalMailProperties royalMailProps = new Symbologies.RoyalMailProperties();
                    royalMailProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Code93:
                    Symbologies.Code93Properties code93Props = new Symbologies.Code93Properties();
                    code93Props.setEnabled(context, enable);
                    break;
                case SymbologyType_Codabar:
                    Symbologies.CodabarProperties codabarProps = new Symbologies.CodabarProperties();
                    codabarProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Trioptic:
                    Symbologies.TriopticProperties triopticProps = new Symbologies.TriopticProperties();
                    triopticProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Code32:
                    Symbologies.Code32Properties code32Props = new Symbologies.Code32Properties();
                    code32Props.setEnabled(context, enable);
                    break;
                case SymbologyType_PDF417:
                    Symbologies.PDF417Properties pdf417Props = new Symbologies.PDF417Properties();
                    pdf417Props.setEnabled(context, enable);
                    break;
                case SymbologyType_Code11:
                    Symbologies.Code11Properties code11Props = new Symbologies.Code11Properties();
                    code11Props.setEnabled(context, enable);
                    break;
                // SymbologyType_JapanMail maps to JapanPostProperties.
                case SymbologyType_JapanMail:
                    Symbologies.JapanPostProperties japanPostProps = new Symbologies.JapanPostProperties();
                    japanPostProps.setEnabled(context, enable);
                    break;
                case SymbologyType_KoreaPost:
                    Symbologies.KoreaPostProperties koreaPostProps = new Symbologies.KoreaPostProperties();
                    koreaPostProps.setEnabled(context, enable);
                    break;
                case SymbologyType_Code128:
                    Symbologies.Code128Properties code128Props = new Symbologies.Code128Properties();
                    code128Props.setEnabled(context,enable);
                    break;
                case SymbologyType_GridMatrix:
                    Symbologies.GridMatrixProperties gridMatrixProps = new Symbologies.GridMatrixProperties();
                    gridMatrixProps.setEnabled(context,enable);
                    break;
                case SymbologyType_UPU:
                    Symbologies.UPUProperties upuProps = new Symbologies.UPUProperties();
                    upuProps.setEnabled(context, enable);
                    break;
                // Any enum value without a case ends here, with no setting written and no error.
                default:
                    break;
            
        }
    }
}
