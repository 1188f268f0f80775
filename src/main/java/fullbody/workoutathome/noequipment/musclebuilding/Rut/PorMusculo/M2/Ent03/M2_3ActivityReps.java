/*
 * Shows one fixed fifteen-exercise routine as a checklist, with a name, an animated image, a
 * shared time-or-reps value and a check circle per row, and opens a detail screen when a row is
 * tapped. onCreate fills public static fields with the header resources, the level-dependent
 * timings and each slot's name, description, image and video, then binds them to views. The click
 * listeners, the info dialog and the final dialog read those static fields when they run. Each
 * change to a check circle calls validar, which opens the final dialog with confetti once all
 * fifteen are checked. doItAgain clears them again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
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

public class M2_3ActivityReps extends AppCompatActivity {

  /**
   * Resource ids for the header image, the description and the title. They are static so that the
   * inner dialogs and any other instance of this class read the values set by the latest onCreate.
   */
  public static int imagenFondo, textDesc, textTitulo;
  /**
   * Handle to the "Workout" preferences, from which onCreate reads the three level flags.
   */
  SharedPreferences sp;
  /**
   * Work and rest values shown as text. They are set only when one of the level flags is true, so
   * with no level stored they keep their previous static value, which is null before any
   * assignment.
   */
  public static String timeSerie, timePause;
  /**
   * The fifteen check circles, one per exercise row. validar needs all of them bound before any of
   * their listeners can fire.
   */
  CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
          checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
          checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

  // Nombre
  public static String ejercicio01, ejercicio02, ejercicio03,
          ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
          ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
          ejercicio14, ejercicio15;

  // Desc
  public static String desc01, desc02, desc03, desc04, desc05, desc06,
          desc07, desc08, desc09, desc10, desc11, desc12, desc13,
          desc14, desc15;

  // Gifs
  public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07,
          gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

  // Video
  public static String video01, video02, video03, video04, video05,
          video06, video07, video08, video09, video10, video11, video12,
          video13, video14, video15;

  /**
   * Set by each DialogFinal and then read by rain(), so rain must not run before a DialogFinal has
   * assigned it.
   */
  KonfettiView konfettiView = null;
  /**
   * Logo shape built in DialogFinal and reused by rain() as one of its particle shapes.
   */
  Shape.DrawableShape drawableShape = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Portrait is forced before the layout is inflated, so the checklist layout is only ever built
    // for portrait.
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Every findViewById below depends on this layout containing the numbered ids text01–15,
    // gif01–15, reps01–15, layoutEjer01–15 and circle_check_box1–15.
    setContentView(R.layout.activity_clase_reps);

    // Layout
    imagenFondo = R.drawable.hiit_04;
    // Only ids are stored here. The info and final dialogs resolve them again through
    // setText(int).
    textTitulo = R.string.musculo_2;
    textDesc = R.string.Desc_PorMusculo_30;

    ImageView imageFondo = (ImageView) findViewById(R.id.image);
    // The header image and the texts are set from the static ids assigned just above, so any
    // change to those ids appears here and in both dialogs.
    imageFondo.setImageResource(imagenFondo);
    TextView titulo = (TextView) findViewById(R.id.titulo);
    titulo.setText(textTitulo);
    TextView desc = (TextView) findViewById(R.id.desc);
    desc.setText(textDesc);

    // Información de cada ejercicio de la rutina
    sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
    // Each level flag defaults to false when the key is missing. Only index 0 of each one-element
    // array is ever read.
    final boolean[] nivel1 = {sp.getBoolean("level1", false)};
    final boolean[] nivel2 = {sp.getBoolean("level2", false)};
    final boolean[] nivel3 = {sp.getBoolean("level3", false)};

    // The first true flag wins, in the order level1, level2, level3. For example, if level2 and
    // level3 are both true, the values are 25 and 60. If none is true, neither value is touched.
    if (nivel1[0]) {
      timeSerie = "20";
      timePause = "70";
    }
    else if (nivel2[0]) {
      timeSerie = "25";
      timePause = "60";
    }
    else if (nivel3[0]) {
      timeSerie = "30";
      timePause = "50";
    }
    
    // Ejercicio01
    ejercicio01 = getResources().getString(R.string.z18);
    // Each slot takes four parallel values from one source: the name and description from string
    // resources, and the image and video strings from the Gifs and Videos constants. All four must
    // name the same exercise.
    desc01 = getResources().getString(R.string.Desc_z18);
    // The image value is a string handed to Glide.load below, and it is also passed unchanged as
    // the "gif" extra to the detail screen.
    gif01 = Gifs.z18;
    video01 = Videos.z18;

    // Ejercicio02
    ejercicio02 = getResources().getString(R.string.z34);
    desc02 = getResources().getString(R.string.Desc_z34);
    gif02 = Gifs.z34;
    video02 = Videos.z34;

    // Ejercicio03
    ejercicio03 = getResources().getString(R.string.z56);
    desc03 = getResources().getString(R.string.Desc_z56);
    gif03 = Gifs.z56;
    video03 = Videos.z56;

    // Ejercicio04
    ejercicio04 = getResources().getString(R.string.z59);
    desc04 = getResources().getString(R.string.Desc_z59);
    gif04 = Gifs.z59;
    video04 = Videos.z59;

    // Ejercicio05
    ejercicio05 = getResources().getString(R.string.z86);
    desc05 = getResources().getString(R.string.Desc_z86);
    gif05 = Gifs.z86;
    video05 = Videos.z86;

    // Ejercicio06
    ejercicio06 = getResources().getString(R.string.z100);
    desc06 = getResources().getString(R.string.Desc_z100);
    gif06 = Gifs.z100;
    video06 = Videos.z100;

    // Ejercicio07
    ejercicio07 = getResources().getString(R.string.z101);
    desc07 = getResources().getString(R.string.Desc_z101);
    gif07 = Gifs.z101;
    video07 = Videos.z101;

    // Ejercicio08
    ejercicio08 = getResources().getString(R.string.z08);
    desc08 = getResources().getString(R.string.Desc_z08);
    gif08 = Gifs.z08;
    video08 = Videos.z08;

    // Ejercicio09
    ejercicio09 = getResources().getString(R.string.z56);
    // This slot reuses the same four sources as slot three. Slot fourteen repeats slot one and
    // slot fifteen repeats slot two, so the routine contains repeated exercises in separate rows
    // with independent check circles.
    desc09 = getResources().getString(R.string.Desc_z56);
    gif09 = Gifs.z56;
    video09 = Videos.z56;

    // Ejercicio10
    ejercicio10 = getResources().getString(R.string.z52);
    desc10 = getResources().getString(R.string.Desc_z52);
    gif10 = Gifs.z52;
    video10 = Videos.z52;

    // Ejercicio11
    ejercicio11 = getResources().getString(R.string.z93);
    desc11 = getResources().getString(R.string.Desc_z93);
    gif11 = Gifs.z93;
    video11 = Videos.z93;

    // Ejercicio12
    ejercicio12 = getResources().getString(R.string.z44);
    desc12 = getResources().getString(R.string.Desc_z44);
    gif12 = Gifs.z44;
    video12 = Videos.z44;

    // Ejercicio13
    ejercicio13 = getResources().getString(R.string.z48);
    desc13 = getResources().getString(R.string.Desc_z48);
    gif13 = Gifs.z48;
    video13 = Videos.z48;

    // Ejercicio14
    ejercicio14 = getResources().getString(R.string.z18);
    desc14 = getResources().getString(R.string.Desc_z18);
    gif14 = Gifs.z18;
    video14 = Videos.z18;

    // Ejercicio15
    ejercicio15 = getResources().getString(R.string.z34);
    desc15 = getResources().getString(R.string.Desc_z34);
    gif15 = Gifs.z34;
    video15 = Videos.z34;

    // Layout
    // Nombre
    TextView nom01 = (TextView) findViewById(R.id.text01);
    // Each text view gets the name string loaded for its slot. The textNN id must pair with
    // ejercicioNN for rows to show the right name.
    nom01.setText(ejercicio01);
    TextView nom02 = (TextView) findViewById(R.id.text02);
    nom02.setText(ejercicio02);
    TextView nom03 = (TextView) findViewById(R.id.text03);
    nom03.setText(ejercicio03);
    TextView nom04 = (TextView) findViewById(R.id.text04);
    nom04.setText(ejercicio04);
    TextView nom05 = (TextView) findViewById(R.id.text05);
    nom05.setText(ejercicio05);
    TextView nom06 = (TextView) findViewById(R.id.text06);
    nom06.setText(ejercicio06);
    TextView nom07 = (TextView) findViewById(R.id.text07);
    nom07.setText(ejercicio07);
    TextView nom08 = (TextView) findViewById(R.id.text08);
    nom08.setText(ejercicio08);
    TextView nom09 = (TextView) findViewById(R.id.text09);
    nom09.setText(ejercicio09);
    TextView nom10 = (TextView) findViewById(R.id.text10);
    nom10.setText(ejercicio10);
    TextView nom11 = (TextView) findViewById(R.id.text11);
    nom11.setText(ejercicio11);
    TextView nom12 = (TextView) findViewById(R.id.text12);
    nom12.setText(ejercicio12);
    TextView nom13 = (TextView) findViewById(R.id.text13);
    nom13.setText(ejercicio13);
    TextView nom14 = (TextView) findViewById(R.id.text14);
    nom14.setText(ejercicio14);
    TextView nom15 = (TextView) findViewById(R.id.text15);
    nom15.setText(ejercicio15);

    // GIFS

    GifImageView mainGif01 = (GifImageView) findViewById(R.id.gif01);
    // Glide loads each slot's image string asynchronously into its GifImageView, with its request
    // lifecycle bound to this activity.
    Glide.with(this).load(gif01).into(mainGif01);
    GifImageView mainGif02 = (GifImageView) findViewById(R.id.gif02);
    Glide.with(this).load(gif02).into(mainGif02);
    GifImageView mainGif03 = (GifImageView) findViewById(R.id.gif03);
    Glide.with(this).load(gif03).into(mainGif03);
    GifImageView mainGif04 = (GifImageView) findViewById(R.id.gif04);
    Glide.with(this).load(gif04).into(mainGif04);
    GifImageView mainGif05 = (GifImageView) findViewById(R.id.gif05);
    Glide.with(this).load(gif05).into(mainGif05);
    GifImageView mainGif06 = (GifImageView) findViewById(R.id.gif06);
    Glide.with(this).load(gif06).into(mainGif06);
    GifImageView mainGif07 = (GifImageView) findViewById(R.id.gif07);
    Glide.with(this).load(gif07).into(mainGif07);
    GifImageView mainGif08 = (GifImageView) findViewById(R.id.gif08);
    Glide.with(this).load(gif08).into(mainGif08);
    GifImageView mainGif09 = (GifImageView) findViewById(R.id.gif09);
    Glide.with(this).load(gif09).into(mainGif09);
    GifImageView mainGif10 = (GifImageView) findViewById(R.id.gif10);
    Glide.with(this).load(gif10).into(mainGif10);
    GifImageView mainGif11 = (GifImageView) findViewById(R.id.gif11);
    Glide.with(this).load(gif11).into(mainGif11);
    GifImageView mainGif12 = (GifImageView) findViewById(R.id.gif12);
    Glide.with(this).load(gif12).into(mainGif12);
    GifImageView mainGif13 = (GifImageView) findViewById(R.id.gif13);
    Glide.with(this).load(gif13).into(mainGif13);
    GifImageView mainGif14 = (GifImageView) findViewById(R.id.gif14);
    Glide.with(this).load(gif14).into(mainGif14);
    GifImageView mainGif15 = (GifImageView) findViewById(R.id.gif15);
    Glide.with(this).load(gif15).into(mainGif15);

    // Time or reps
    TextView timeEx01 = (TextView) findViewById(R.id.reps01);
    // All fifteen rows show the same timeSerie value. If no level flag was set, this is whatever
    // timeSerie already held.
    timeEx01.setText(timeSerie);
    TextView timeEx02 = (TextView) findViewById(R.id.reps02);
    timeEx02.setText(timeSerie);
    TextView timeEx03 = (TextView) findViewById(R.id.reps03);
    timeEx03.setText(timeSerie);
    TextView timeEx04 = (TextView) findViewById(R.id.reps04);
    timeEx04.setText(timeSerie);
    TextView timeEx05 = (TextView) findViewById(R.id.reps05);
    timeEx05.setText(timeSerie);
    TextView timeEx06 = (TextView) findViewById(R.id.reps06);
    timeEx06.setText(timeSerie);
    TextView timeEx07 = (TextView) findViewById(R.id.reps07);
    timeEx07.setText(timeSerie);
    TextView timeEx08 = (TextView) findViewById(R.id.reps08);
    timeEx08.setText(timeSerie);
    TextView timeEx09 = (TextView) findViewById(R.id.reps09);
    timeEx09.setText(timeSerie);
    TextView timeEx10 = (TextView) findViewById(R.id.reps10);
    timeEx10.setText(timeSerie);
    TextView timeEx11 = (TextView) findViewById(R.id.reps11);
    timeEx11.setText(timeSerie);
    TextView timeEx12 = (TextView) findViewById(R.id.reps12);
    timeEx12.setText(timeSerie);
    TextView timeEx13 = (TextView) findViewById(R.id.reps13);
    timeEx13.setText(timeSerie);
    TextView timeEx14 = (TextView) findViewById(R.id.reps14);
    timeEx14.setText(timeSerie);
    TextView timeEx15 = (TextView) findViewById(R.id.reps15);
    timeEx15.setText(timeSerie);

    // detail
    LinearLayout detail01 = (LinearLayout) findViewById(R.id.layoutEjer01);
    // Each row's container is the tap target that opens that exercise's detail screen.
    LinearLayout detail02 = (LinearLayout) findViewById(R.id.layoutEjer02);
    LinearLayout detail03 = (LinearLayout) findViewById(R.id.layoutEjer03);
    LinearLayout detail04 = (LinearLayout) findViewById(R.id.layoutEjer04);
    LinearLayout detail05 = (LinearLayout) findViewById(R.id.layoutEjer05);
    LinearLayout detail06 = (LinearLayout) findViewById(R.id.layoutEjer06);
    LinearLayout detail07 = (LinearLayout) findViewById(R.id.layoutEjer07);
    LinearLayout detail08 = (LinearLayout) findViewById(R.id.layoutEjer08);
    LinearLayout detail09 = (LinearLayout) findViewById(R.id.layoutEjer09);
    LinearLayout detail10 = (LinearLayout) findViewById(R.id.layoutEjer10);
    LinearLayout detail11 = (LinearLayout) findViewById(R.id.layoutEjer11);
    LinearLayout detail12 = (LinearLayout) findViewById(R.id.layoutEjer12);
    LinearLayout detail13 = (LinearLayout) findViewById(R.id.layoutEjer13);
    LinearLayout detail14 = (LinearLayout) findViewById(R.id.layoutEjer14);
    LinearLayout detail15 = (LinearLayout) findViewById(R.id.layoutEjer15);
    // Each listener reads the static fields when it is clicked, not when it is registered. It
    // therefore sends whatever the most recent onCreate stored in those fields.
    detail01.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Launches DetailActCls for slot one. The same four extras are sent for every slot.
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        // The extra keys "titulo", "desc", "gif" and "video" are the names DetailActCls receives,
        // so renaming one here changes what arrives there under that name.
        intent02.putExtra("titulo", ejercicio01);
        intent02.putExtra("desc", desc01);
        intent02.putExtra("gif", gif01);
        intent02.putExtra("video", video01);
        startActivity(intent02);
      }
    });
    // Same pattern as the first row, bound to slot two's static fields.
    detail02.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio02);
        intent02.putExtra("desc", desc02);
        intent02.putExtra("gif", gif02);
        intent02.putExtra("video", video02);
        startActivity(intent02);
      }
    });
    detail03.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio03);
        intent02.putExtra("desc", desc03);
        intent02.putExtra("gif", gif03);
        intent02.putExtra("video", video03);
        startActivity(intent02);
      }
    });
    detail04.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio04);
        intent02.putExtra("desc", desc04);
        intent02.putExtra("gif", gif04);
        intent02.putExtra("video", video04);
        startActivity(intent02);
      }
    });
    detail05.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio05);
        intent02.putExtra("desc", desc05);
        intent02.putExtra("gif", gif05);
        intent02.putExtra("video", video05);
        startActivity(intent02);
      }
    });
    detail06.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio06);
        intent02.putExtra("desc", desc06);
        intent02.putExtra("gif", gif06);
        intent02.putExtra("video", video06);
        startActivity(intent02);
      }
    });
    detail07.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio07);
        intent02.putExtra("desc", desc07);
        intent02.putExtra("gif", gif07);
        intent02.putExtra("video", video07);
        startActivity(intent02);
      }
    });
    detail08.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio08);
        intent02.putExtra("desc", desc08);
        intent02.putExtra("gif", gif08);
        intent02.putExtra("video", video08);
        startActivity(intent02);
      }
    });
    // Slot nine sends the same extras as slot three, because both slots were filled from the same
    // sources.
    detail09.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio09);
        intent02.putExtra("desc", desc09);
        intent02.putExtra("gif", gif09);
        intent02.putExtra("video", video09);
        startActivity(intent02);
      }
    });
    detail10.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio10);
        intent02.putExtra("desc", desc10);
        intent02.putExtra("gif", gif10);
        intent02.putExtra("video", video10);
        startActivity(intent02);
      }
    });
    detail11.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio11);
        intent02.putExtra("desc", desc11);
        intent02.putExtra("gif", gif11);
        intent02.putExtra("video", video11);
        startActivity(intent02);
      }
    });
    detail12.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio12);
        intent02.putExtra("desc", desc12);
        intent02.putExtra("gif", gif12);
        intent02.putExtra("video", video12);
        startActivity(intent02);
      }
    });
    detail13.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio13);
        intent02.putExtra("desc", desc13);
        intent02.putExtra("gif", gif13);
        intent02.putExtra("video", video13);
        startActivity(intent02);
      }
    });
    detail14.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio14);
        intent02.putExtra("desc", desc14);
        intent02.putExtra("gif", gif14);
        intent02.putExtra("video", video14);
        startActivity(intent02);
      }
    });
    // The last row, slot fifteen, sends slot two's content.
    detail15.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent02 = new Intent(M2_3ActivityReps.this, DetailActCls.class);
        intent02.putExtra("titulo", ejercicio15);
        intent02.putExtra("desc", desc15);
        intent02.putExtra("gif", gif15);
        intent02.putExtra("video", video15);
        startActivity(intent02);
      }
    });

    // Boton cerrar
    ImageView clickCerrar = (ImageView) findViewById(R.id.buttonClose);
    // The close icon routes through onBackPressed, so the system back button and this icon behave
    // the same way: finish and return to M2HomeActivity.
    clickCerrar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Boton Menú de musculos
    ImageView clickMenu = (ImageView) findViewById(R.id.buttonMenu);
    // Opens the muscle menu. The new DialogMenu object is not kept, and any display happens inside
    // its constructor.
    clickMenu.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The local reference is discarded immediately. Only the constructor's side effects
        // matter.
        DialogMenu dialog = new DialogMenu(M2_3ActivityReps.this);
      }
    });

    // Boton ayuda
    ImageView clickInfo = (ImageView) findViewById(R.id.buttonInfo);
    clickInfo.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // DialogInfo builds and shows its dialog entirely in its constructor, so creating it is
        // what opens the info sheet.
        DialogInfo dialog = new DialogInfo(M2_3ActivityReps.this);
      }
    });

    // Hands the launching intent to onNewIntent. This class does not override that method, so only
    // the inherited handling runs.
    onNewIntent(getIntent());

    // Checkbox
    checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
    // The check circles are bound before any listener is attached, because the first listener call
    // to validar dereferences all fifteen fields.
    checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
    checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
    checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
    checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
    checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
    checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
    checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
    checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
    checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
    checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
    checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
    checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
    checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
    checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

    // Check validar
    checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
      // Every circle fires validar on both checking and unchecking, so the all-checked test runs
      // after each change.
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
        // Circle fifteen uses the same listener as the others. None of the listeners look at
        // isChecked; only validar's full scan decides.
        validar();
      }
    });
  }

  /**
   * Opens the final dialog only when all fifteen circles are checked, tested with a short-circuit
   * AND that stops at the first unchecked one. Unchecking one circle and checking it again after
   * finishing opens another final dialog, because nothing records that one was already shown.
   */
  public void validar() {
    if (checkBox01.isChecked()
            && checkBox02.isChecked()
            && checkBox03.isChecked()
            && checkBox04.isChecked()
            && checkBox05.isChecked()
            && checkBox06.isChecked()
            && checkBox07.isChecked()
            && checkBox08.isChecked()
            && checkBox09.isChecked()
            && checkBox10.isChecked()
            && checkBox11.isChecked()
            && checkBox12.isChecked()
            && checkBox13.isChecked()
            && checkBox14.isChecked()
            && checkBox15.isChecked()) {
      // DialogFinal shows itself from its constructor, and the reference is dropped.
      DialogFinal dialog = new DialogFinal(M2_3ActivityReps.this);
    }
  }

  /**
   * Clears all fifteen circles, starting with the first. If setChecked fires the listener, validar
   * finds checkBox01 already unchecked and shows nothing, so clearing never reopens the final
   * dialog.
   */
  public void doItAgain() {
    checkBox01.setChecked(false);
    checkBox02.setChecked(false);
    checkBox03.setChecked(false);
    checkBox04.setChecked(false);
    checkBox05.setChecked(false);
    checkBox06.setChecked(false);
    checkBox07.setChecked(false);
    checkBox08.setChecked(false);
    checkBox09.setChecked(false);
    checkBox10.setChecked(false);
    checkBox11.setChecked(false);
    checkBox12.setChecked(false);
    checkBox13.setChecked(false);
    checkBox14.setChecked(false);
    checkBox15.setChecked(false);
  }

  // Botón salir
  @Override
  public void onBackPressed() {
    // finish only schedules this activity's destruction, so the startActivity call after it still
    // launches the home screen. The result is a replacement rather than a plain back navigation.
    finish();
    // Explicitly starts M2HomeActivity instead of relying on the back stack, so the home screen
    // appears even if it is not below this activity.
    startActivity(new Intent(M2_3ActivityReps.this, M2HomeActivity.class));
  }

  // Dialog info
  public class DialogInfo {
    /**
     * Builds, fills and shows the bottom info sheet in one step. As an inner class it reads the
     * outer static title, description and timing values at the moment it is constructed.
     */
    DialogInfo(Context context) {
      final Dialog dialog = new Dialog(context);
      // The no-title feature has to be requested before setContentView, which Android enforces for
      // window features.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(true);
      // A transparent window background lets the layout's own shape show without the default
      // dialog frame behind it.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setContentView(R.layout.dialog_info);
      // The window layout is applied after setContentView, so the sheet spans the full width and
      // is only as tall as its content.
      dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
      dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
      // Bottom gravity, together with the animation style set above, makes the dialog appear as a
      // sheet at the bottom edge.
      dialog.getWindow().setGravity(Gravity.BOTTOM);
      TextView title = (TextView) dialog.findViewById(R.id.textRutina);
      // These ints are resource ids, so the setText(int) overload resolves them to strings.
      title.setText(textTitulo);
      TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
      desc.setText(textDesc);
      TextView timeEjercicio = (TextView) dialog.findViewById(R.id.textTimeEx);
      // Work and rest show the static strings. If no level was stored, these hold whatever was
      // last assigned, or null.
      timeEjercicio.setText(timeSerie);
      TextView timeDescanso = (TextView) dialog.findViewById(R.id.textTimeRest);
      timeDescanso.setText(timePause);
      TextView descCoach = (TextView) dialog.findViewById(R.id.textCoach);
      // The coach area is given the espacio string and the reps coach image, and the label above
      // the timing uses the reps hint.
      descCoach.setText(R.string.espacio);
      ImageView imageCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
      imageCoach.setImageResource(R.drawable.ic_coach_reps);
      TextView tittleTimeRep = (TextView) dialog.findViewById(R.id.tittle_time_reps);
      tittleTimeRep.setText(R.string.hint_reps);
      Button cerrar = (Button) dialog.findViewById(R.id.buttonOk);
      // OK only dismisses. Because the dialog is cancelable, back or an outside tap also closes
      // it.
      cerrar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      // Shown last, after every view has been filled, so the sheet never appears half populated.
      dialog.show();
    }
  }

  // Dialog final
  public class DialogFinal {
    /**
     * Builds and shows the completion sheet with a trophy animation, replay, exit, stretching and
     * share actions, and two confetti effects. It also stores the confetti view and shape in the
     * outer fields that rain() reads.
     */
    DialogFinal(final Context context) {
      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(true);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Same window setup as DialogInfo: no title, transparent background, full width and bottom
      // gravity, but with the final layout.
      dialog.setContentView(R.layout.dialog_final);
      dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
      dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
      dialog.getWindow().setGravity(Gravity.BOTTOM);
      TextView title = (TextView) dialog.findViewById(R.id.tTittle);
      title.setText(textTitulo);
      TextView desc = (TextView) dialog.findViewById(R.id.tDesc);
      desc.setText(textDesc);
      ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
      // The breath animation starts on the trophy before show, so it is already running when the
      // sheet appears.
      trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

      Button doItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
      doItAgain.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Runs the outer doItAgain to clear every circle first and then dismisses, leaving the
          // checklist ready for a fresh run.
          doItAgain();
          dialog.dismiss();
        }
      });

      Button cerrar = (Button) dialog.findViewById(R.id.buttonSalir);
      cerrar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Exit only closes the sheet. The circles stay checked, and the activity remains open.
          dialog.dismiss();
        }
      });

      Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
      buttonStretching.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Starts CoolDownAct on top without dismissing this dialog or finishing the activity.
          context.startActivity(new Intent(context, CoolDownAct.class));
        }
      });

      ImageButton clickShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
      clickShare.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent sendIntent = new Intent();
          sendIntent.setAction(Intent.ACTION_SEND);
          // Shares the url_App string as plain text through a system chooser titled "Share with",
          // so the user picks the target app.
          String shareBodyText = context.getResources().getString(R.string.url_App);
          sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
          sendIntent.setType("text/plain");
          context.startActivity(Intent.createChooser(sendIntent, "Share with"));
        }
      });

      // Confetti
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
      // The logo drawable becomes a particle shape. The same shape object serves both the tap
      // burst here and the rain effect.
      drawableShape = new Shape.DrawableShape(drawable, true);
      // Stored in the outer field, not a local, because rain() runs from outside this constructor
      // and needs this dialog's view.
      konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
      // The emitter runs for 5 seconds at 50 particles per second, which gives 5 × 50 = 250
      // particles per burst.
      EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
      // With the library's angle convention (90 points down, 270 points up), this party fires
      // upward within a 90-degree spread. Each particle lives for 2000 ms. Position (0,0)–(1,0)
      // spreads the emitters across the full width of the view's top edge.
      Party party = new PartyFactory(emitterConfig)
              .angle(270)
              .spread(90)
              .setSpeedBetween(1f, 5f)
              .timeToLive(2000L)
              .shapes(new Shape.Rectangle(0.2f), drawableShape)
              .position(0.0, 0.0, 1.0, 0.0)
              .build();
      // Each tap on the confetti area starts another burst of this prebuilt party, so repeated
      // taps stack bursts.
      konfettiView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Uses the party captured from the constructor together with the field value of
          // konfettiView at click time.
          konfettiView.start(party);
        }
      });
      // rain() must run after konfettiView and drawableShape are assigned above, or it would
      // dereference a null field. The rain starts on the view just before the dialog is shown.
      rain();
      // The sheet appears with the rain already running.
      dialog.show();
    }
  }

  // Confetti final
  public void rain() {
    // This emitter also runs for 5 seconds but at 100 per second, giving 5 × 100 = 500 particles,
    // twice the tap burst.
    EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
    // Rains from the full top edge, with a base angle of 90 (down) and a 360-degree spread, so
    // particles leave in every direction at speeds between 0 and 15. Particles are squares,
    // circles and the shared logo, drawn from a list of four fixed colors.
    konfettiView.start(
            new PartyFactory(emitterConfig)
                    .angle(90)
                    .spread(360)
                    .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                    .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                    .setSpeedBetween(0f, 15f)
                    .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                    .build()
    );
  }
}
