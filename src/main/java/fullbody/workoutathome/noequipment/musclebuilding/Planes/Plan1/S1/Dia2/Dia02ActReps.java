/*
 * Shows one fixed day of fifteen exercises. onCreate stores each exercise's title, description,
 * gif and video values in public static fields, fills the list rows, and reads the "Plan1"
 * preferences to pick the per-set and rest strings from three level flags. Tapping a row opens
 * DetailActCls with that exercise's four values as extras; the close, menu and info images leave
 * the screen, show DialogMenu or show DialogInfo, which is built from the same static fields.
 * Every checkbox change runs validar, which opens DialogFinal once all fifteen boxes are checked.
 * DialogFinal sets konfettiView and drawableShape before it calls rain, and its repeat button
 * calls doItAgain to clear the boxes. Leaving goes through onBackPressed, which reopens a plan
 * screen chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * An activity whose shared data lives in public static fields, so values written in onCreate are
 * visible to the inner dialog classes and to any other class that reads them, and a second
 * instance overwrites the same fields. The two inner classes are non-static so they can reach the
 * checkbox fields, doItAgain, rain and the konfetti fields of the enclosing activity.
 */
public class Dia02ActReps  extends AppCompatActivity {
    /**
     * Exercise titles resolved from string resources in onCreate. Number NN pairs with descNN,
     * gifNN, videoNN, textNN, layoutEjerNN and checkBoxNN, so all of them must be edited together
     * when an exercise changes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Description texts, sent as the "desc" extra when the matching row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Values copied from Gifs and sent as the "gif" extra. The list images load Gifs members
     * directly rather than these fields, so changing one of these without the matching Glide line
     * makes the row image and the detail screen differ.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Values copied from Videos and sent as the "video" extra when a row is tapped.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * The fifteen completion boxes: validar needs every one checked, and doItAgain clears them
     * all. They stay null until onCreate looks them up, so validar must not run earlier.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * nDia is the day label and the other two are the per-set and rest strings chosen from the
     * level flags. timeSerie fills every reps row, and both timeSerie and timePause appear in
     * DialogInfo.
     */
    public static String nDia, timeSerie, timePause;     //comun
    /**
     * These hold resource ids, not text: setText and setImageResource receive them as ints, so
     * they must always hold R.string or R.drawable ids.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    /**
     * Handle on the "Plan1" preferences. onBackPressed fetches it again, so the level used there
     * is read fresh rather than reused from onCreate.
     */
    SharedPreferences sp;
    /**
     * Assigned only inside DialogFinal, from the dialog's layout. rain dereferences it, so rain
     * works only after a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the logo drawable inside DialogFinal and null until then. rain puts
     * it in its shape list next to a square and a circle.
     */
    Shape.DrawableShape drawableShape = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below depends on this layout holding each id used, including the
        // fifteen numbered rows, gifs, reps texts and checkboxes. A missing id returns null, and
        // the call that follows it fails.
        setContentView(R.layout.activity_clase_planes_reps);

        /* Datos para las diferentes actividades  ************************************************************************/
        //Titulos
        nDia = "2";
        // These ids are shown on screen now and reused later by DialogInfo and DialogFinal, so
        // they must be set before either dialog can open.
        textDia = R.string.dia2; textRutina = R.string.Lower_Body; textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective; textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_08;
        //imagen de fondo
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        //Titulo
        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textRutina);
        //Descripcion
        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);
        //Dias numero
        TextView textViewDia = findViewById(R.id.textDia);
        // nDia is a String, so setText shows "2" as text; an int passed here would be treated as a
        // resource id instead.
        textViewDia.setText(nDia);
        //Nivel del plan
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Each one-element array holds a single read, and only index 0 is used below.
        boolean level1[] = {sp.getBoolean("level1", true)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};
        // The first true flag wins, in the order level1, level2, level3. For example, with level1
        // false and level2 true the strings become "25" and "70". If all three are false, neither
        // string is assigned here, so they keep what an earlier run stored in these static fields,
        // or null.
        if(level1[0]){
            timeSerie = "20"; timePause = "80";
        }else if(level2[0]){
            timeSerie = "25"; timePause = "70";
        }else if(level3[0]){
            timeSerie = "30"; timePause = "60";
        }

        //Ejercicios1
        ejercicio01 = getResources().getString(R.string.z46); desc01 = getResources().getString(R.string.Desc_z46); gif01 = Gifs.z46; video01 = Videos.z46;
        ejercicio02 = getResources().getString(R.string.z47); desc02 = getResources().getString(R.string.Desc_z47); gif02 = Gifs.z47; video02 = Videos.z47;
        ejercicio03 = getResources().getString(R.string.z48); desc03 = getResources().getString(R.string.Desc_z48); gif03 = Gifs.z48; video03 = Videos.z48;
        ejercicio04 = getResources().getString(R.string.z49); desc04 = getResources().getString(R.string.Desc_z49); gif04 = Gifs.z49; video04 = Videos.z49;
        ejercicio05 = getResources().getString(R.string.z50); desc05 = getResources().getString(R.string.Desc_z50); gif05 = Gifs.z50; video05 = Videos.z50;
        ejercicio06 = getResources().getString(R.string.z51); desc06 = getResources().getString(R.string.Desc_z51); gif06 = Gifs.z51; video06 = Videos.z51;
        ejercicio07 = getResources().getString(R.string.z53); desc07 = getResources().getString(R.string.Desc_z53); gif07 = Gifs.z53; video07 = Videos.z53;
        ejercicio08 = getResources().getString(R.string.z62); desc08 = getResources().getString(R.string.Desc_z62); gif08 = Gifs.z62; video08 = Videos.z62;
        ejercicio09 = getResources().getString(R.string.z76); desc09 = getResources().getString(R.string.Desc_z76); gif09 = Gifs.z76; video09 = Videos.z76;
        ejercicio10 = getResources().getString(R.string.z77); desc10 = getResources().getString(R.string.Desc_z77); gif10 = Gifs.z77; video10 = Videos.z77;
        ejercicio11 = getResources().getString(R.string.z78); desc11 = getResources().getString(R.string.Desc_z78); gif11 = Gifs.z78; video11 = Videos.z78;
        ejercicio12 = getResources().getString(R.string.z79); desc12 = getResources().getString(R.string.Desc_z79); gif12 = Gifs.z79; video12 = Videos.z79;
        ejercicio13 = getResources().getString(R.string.z84); desc13 = getResources().getString(R.string.Desc_z84); gif13 = Gifs.z84; video13 = Videos.z84;
        ejercicio14 = getResources().getString(R.string.z85); desc14 = getResources().getString(R.string.Desc_z85); gif14 = Gifs.z85; video14 = Videos.z85;
        // Row 15 ends the list. A sixteenth exercise would need new fields, views, a row listener,
        // a checkbox listener and another term in validar.
        ejercicio15 = getResources().getString(R.string.z87); desc15 = getResources().getString(R.string.Desc_z87); gif15 = Gifs.z87; video15 = Videos.z87;
        //TitulosEjercicios
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);
        //Gifs
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each Gifs value straight into its view, tied to this activity through
        // with(this). Row N here uses the same Gifs member that was stored in gifNN.
        Glide.with(this).load(Gifs.z46).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(Gifs.z47).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(Gifs.z48).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(Gifs.z49).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(Gifs.z50).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(Gifs.z51).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(Gifs.z53).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(Gifs.z62).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(Gifs.z76).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(Gifs.z77).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(Gifs.z78).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(Gifs.z79).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(Gifs.z84).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(Gifs.z85).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(Gifs.z87).into(gifView15);

        //Text Veces
        TextView textReps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie string, so with the default level all fifteen rows
        // read "20".
        textReps01.setText(timeSerie);
        TextView textReps02 = findViewById(R.id.reps02);
        textReps02.setText(timeSerie);
        TextView textReps03 = findViewById(R.id.reps03);
        textReps03.setText(timeSerie);
        TextView textReps04 = findViewById(R.id.reps04);
        textReps04.setText(timeSerie);
        TextView textReps05 = findViewById(R.id.reps05);
        textReps05.setText(timeSerie);
        TextView textReps06 = findViewById(R.id.reps06);
        textReps06.setText(timeSerie);
        TextView textReps07 = findViewById(R.id.reps07);
        textReps07.setText(timeSerie);
        TextView textReps08 = findViewById(R.id.reps08);
        textReps08.setText(timeSerie);
        TextView textReps09 = findViewById(R.id.reps09);
        textReps09.setText(timeSerie);
        TextView textReps10 = findViewById(R.id.reps10);
        textReps10.setText(timeSerie);
        TextView textReps11 = findViewById(R.id.reps11);
        textReps11.setText(timeSerie);
        TextView textReps12 = findViewById(R.id.reps12);
        textReps12.setText(timeSerie);
        TextView textReps13 = findViewById(R.id.reps13);
        textReps13.setText(timeSerie);
        TextView textReps14 = findViewById(R.id.reps14);
        textReps14.setText(timeSerie);
        TextView textReps15 = findViewById(R.id.reps15);
        textReps15.setText(timeSerie);

        /*****************************************************************************************************************/
        //AbrirInfoEjercicio
        LinearLayout layoutEjer1 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer2 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer3 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer4 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer5 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer6 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer7 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer8 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer9 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries four extras under the keys "titulo", "desc", "gif" and
                // "video", and DetailActCls must read these exact keys. The listener reads the
                // static fields when the row is tapped, not when the listener was attached, so a
                // later overwrite of those fields changes what is sent.
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same pattern as the first row, with only the numbers changed. A block copied without
        // renumbering every field sends another exercise's data.
        layoutEjer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        /* BUTTONS ********************************************************************************************************************/
        //SalirActividad
        ImageView bClose = findViewById(R.id.buttonClose);
        // Closing goes through onBackPressed, so the close button and the system back action reach
        // the same level-based return screen.
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Menu
        ImageView bMenu = findViewById(R.id.buttonMenu);
        bMenu.setOnClickListener(new View.OnClickListener() {
            // DialogMenu is built for what its constructor does, and the reference is dropped.
            @Override
            public void onClick(View view) { new DialogMenu(Dia02ActReps.this); }
        });
        //Info
        ImageView bInfo = findViewById(R.id.buttonInfo);
        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so creating the object is
                // all this needs; dialogInfo is not read afterwards.
                DialogInfo dialogInfo = new DialogInfo(Dia02ActReps.this);
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling receives it.
        onNewIntent(getIntent());

        /** CHECKBOXES *********************************************************************************************************/
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);
        // Each listener ignores isChecked and calls validar, which checks all fifteen boxes, so
        // unchecking a box also runs validar, which then opens nothing.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens DialogFinal only when all fifteen boxes are checked. Every change calls this method,
     * so unchecking one box and checking it again while the others stay checked opens another
     * DialogFinal.
     */
    public void validar(){
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() &&
                checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked()
                && checkBox15.isChecked()){
            // The activity is passed as the context, so the dialog starts CoolDownAct and the
            // share chooser from it.
            new DialogFinal(Dia02ActReps.this);
        }
    }
    /**
     * Clears the boxes in order from 01 to 15. If setChecked notifies the listeners, each validar
     * call that follows already finds checkBox01 false and opens nothing.
     */
    public void doItAgain(){
        checkBox01.setChecked(false); checkBox02.setChecked(false); checkBox03.setChecked(false); checkBox04.setChecked(false); checkBox05.setChecked(false);
        checkBox06.setChecked(false); checkBox07.setChecked(false); checkBox08.setChecked(false); checkBox09.setChecked(false); checkBox10.setChecked(false);
        checkBox11.setChecked(false); checkBox12.setChecked(false); checkBox13.setChecked(false); checkBox14.setChecked(false); checkBox15.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // finish comes first, but the rest of this method still runs in the same call, so the next
        // activity still starts.
        finish();
        // The preferences are read again here instead of reusing the flags from onCreate, so a
        // level changed in the meantime decides where the user goes.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        boolean level1[] = {sp.getBoolean("level1", true)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};
        // Same priority as in onCreate: level1 goes to Plan1Act, otherwise level2 goes to
        // Plan4Act, otherwise level3 goes to Plan7Act. With all three false, the activity just
        // finishes and nothing new starts.
        if(level1[0]) {
            startActivity(new Intent(this, Plan1Act.class));
        }else if(level2[0]){
            startActivity(new Intent(this, Plan4Act.class));
        }else if(level3[0]){
            startActivity(new Intent(this, Plan7Act.class));
        }
    }

    //Lluvia de confeti desde la parte superior
    public void rain(){
        // Emits for 5 seconds at 100 per second, so one call releases about 5 × 100 = 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Uses the konfettiView and drawableShape that DialogFinal assigns before it calls this
        // method. The relative positions from (0,0) to (1,0) spread the emitter along the top
        // edge, and spread 360 around angle 90 lets pieces leave in any direction, at speeds from
        // 0 to 15.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape}))
                        .colors(Arrays.asList(new Integer[]{0xfce18a, 0xff726d, 0xf4306d, 0xb48def}))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Celebration dialog that its constructor builds and shows. As an inner class, it writes
     * konfettiView and drawableShape on the enclosing activity and calls that activity's rain and
     * doItAgain.
     */
    public class DialogFinal {
        //Dialogo al terminar el dia
        DialogFinal(Context context){
            // Final so that the button listeners below can dismiss it.
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so this call has to stay
            // above it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);      //Quitar Titulo
            //Cerrar con tocar a la pantalla
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));        //Fondo transparente
            dialog.setContentView(R.layout.dialog_final);
            // setLayout runs after setContentView so that full width and wrapped height apply to
            // the inflated layout. Bottom gravity then places the sheet at the lower edge.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT); //Ancho completo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;          //Animacion
            dialog.getWindow().setGravity(Gravity.BOTTOM);      //Abajo
            //Text
            TextView tTittle = (TextView) dialog.findViewById(R.id.tTittle);
            // textRutina and textDesc are the resource ids set in onCreate, so this dialog shows
            // the same title and description as the main screen.
            tTittle.setText(textRutina);
            TextView tDesc = (TextView) dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);
            //Trofeo Animacion
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started on the trophy before the
            // dialog is shown.
            Animation breathAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(breathAnimation);
            //Salir rutina
            Button buttonExit = (Button)dialog.findViewById(R.id.buttonSalir);
            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit only dismisses the dialog. The activity stays open with every box still
                    // checked.
                    dialog.dismiss();
                }
            });
            //Stretching
            Button buttonStretching = (Button)dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the given context and leaves this dialog open.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            //DoItAgain
            Button buttonDoItAgain = (Button)dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The boxes are cleared before the dismiss, so the list is already reset when
                    // the dialog goes away.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            //shareApp
            ImageButton buttonShare = (ImageButton)dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the app link from R.string.url_App as plain text through the system
                    // chooser titled "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String urlApp = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT, urlApp);
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            /** KONFETTI **********************************************************************************************/
            // Logo como forma del confeti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the outer field because rain, called below, puts the same shape in its
            // list.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Taken from this dialog's layout, so it replaces any view kept from an earlier
            // DialogFinal.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // The tap burst lasts 5 seconds at 50 per second, about 250 pieces, and each piece
            // lives 2000 ms. Pieces leave at angle 270 within a 90-degree spread, from a span
            // along the top edge between x 0.0 and x 1.0 at y 0.0.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap starts the same Party again, so repeated taps add overlapping bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Cuando tocan la pantalla
                    konfettiView.start(party);
                }
            });
            // rain must follow the two assignments above because it reads both fields. It is
            // started before show is called.
            rain();
            dialog.show();
        }
    }
    /**
     * Summary dialog that its constructor builds and shows. It reads the day, plan, routine,
     * description and time values that onCreate placed in the static fields.
     */
    public class DialogInfo {
        //Resumen del dia que se va a realizar
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);      //Quitar Titulo
            //Cerrar con tocar a la pantalla
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));        //Fondo transparente
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT); //Ancho completo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;          //Animacion
            dialog.getWindow().setGravity(Gravity.BOTTOM);      //Abajo
            //Textos
            TextView textViewDia = (TextView) dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are Strings set as text, while textPlanes, textRutina
            // and textDesc are resource ids.
            textViewDia.setText(nDia);
            TextView textViewPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);
            TextView textViewRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);
            TextView textViewDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);
            TextView textViewTimeE = (TextView) dialog.findViewById(R.id.textTimeEx);
            textViewTimeE.setText(timeSerie);
            TextView textViewTimeR = (TextView) dialog.findViewById(R.id.textTimeRest);
            textViewTimeR.setText(timePause);
            //Reps
            TextView textViewt = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            // The heading and the coach image are fixed here to the reps variants, whatever level
            // is active.
            textViewt.setText(R.string.hint_reps);
            //ImgCoach
            ImageView imgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);
            //OkInfo
            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses. The dialog is cancelable, so the back action closes it as
                    // well.
                    dialog.dismiss();
                }
            });

            // Shown last, after every text and listener is set.
            dialog.show();
        }
    }
}
