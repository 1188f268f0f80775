/*
 * Shows the countdown screen that comes before the seventh... no, the sixth exercise of Dia21: it
 * shows that exercise's title and GIF, counts down Dia21.timePause seconds on a label and a
 * progress bar, then whistles, speaks the exercise name and replaces itself with M6 in
 * content_main. The main timer and any timer started by the continue button share isPaused,
 * isCanceled and timeRemaining. Pausing or navigating only sets those flags, and a running timer
 * cancels itself on its next tick when it sees them. The left and right buttons jump to M5 or M6,
 * and the info panel opens DetailActCls with the exercise's details.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M6;

public class P6 extends Fragment {

  /**
   * Countdown length in seconds, parsed from Dia21.timePause; it is also the base of the progress
   * percentage.
   */
  private int duration;

  /**
   * Name of the previous exercise (Dia21.ejercicio05), spoken when the user goes back.
   */
  String ejercicio0Name;
  String ejercicioName;
  String ejercicioDesc;
  String ejercicioGif;
  String ejercicioVideo;

  private GifImageView gifImageView;

  private ProgressBar progressBar;
  private TextView textView;
  private SharedPreferences sharedPref;

  private TTSManager ttsManager = null;

  /**
   * Every timer tick reads these flags; once either is true the ticking timer cancels itself, so
   * the countdown can stop without a reference to the timer.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Milliseconds left at the last unpaused tick; the continue button starts its new timer from
   * here, and it is still 0 if no tick has run yet.
   */
  private long timeRemaining = 0;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    ejercicio0Name = Dia21.ejercicio05;
    ejercicioName = Dia21.ejercicio06;
    ejercicioDesc = Dia21.desc06;
    ejercicioGif = Dia21.gif06;
    ejercicioVideo = Dia21.video06;

    TextView textTitulo = root.findViewById(R.id.titulo);
    textTitulo.setText(ejercicioName);

    gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
    // Glide loads the GIF named by Dia21.gif06 into the GifImageView; the animation itself starts
    // in onStart.
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    ImageView ejericioFinal = (ImageView) root.findViewById(R.id.ejer6);
    ejericioFinal.setImageResource(R.drawable.ic_ejercicios);
    ejericioFinal.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ViewGroup.LayoutParams params = ejericioFinal.getLayoutParams( );
    // The params object is changed before the view's first layout, so the 100-pixel height applies
    // without a requestLayout call.
    params. height = 100;


    //Listener info
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;

    LinearLayout info = root.findViewById( R.id.info );
    info.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clicked) {
        // Opening the details pauses the countdown and the GIF; after returning, the timer stays
        // stopped until continue is pressed.
        gifImageView.stopAnimation();
        isPaused = true;

        Intent i = new Intent(getContext(), DetailActCls.class);
        i.putExtra("titulo", titu);
        i.putExtra("desc", des);
        i.putExtra("gif", g);
        i.putExtra("video", v);
        startActivity(i);
      }
    });


    // - - - TEXTO PAUSA
    TextView textPause = root.findViewById( R.id.textPausa );
    textPause.setText( R.string.preparate );


    // - - - DURACION DE TEMPORIZADOR
    sharedPref = PreferenceManager.getDefaultSharedPreferences( this.getContext() );
    // Throws NumberFormatException if Dia21.timePause is not a plain integer string.
    duration = Integer.parseInt(Dia21.timePause);

    // - - - limitando la cuenta atras
    progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    // Rotating the bar by 180 degrees makes it drain toward the opposite end as progress falls.
    progressBar.setRotation(180 );

    textView = (TextView) root.findViewById(R.id.timer);

    // - - - HABILITANDO LA VOZ EN EL TEMPORIZADOR
    ttsManager = new TTSManager();
    ttsManager.init(this.getContext() );

    // Start time in milliseconds; for example, a timePause of "20" gives 20 * 1000 = 20000.
    final long timerStart = duration * 1000;


    // - - - PAUSA
    final ImageView buttonPause = root.findViewById( R.id.pausa );
    buttonPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Only the flag is set here; the running timer sees it on its next tick, within about 100
        // ms, and cancels itself, keeping the timeRemaining stored by the previous tick.
        gifImageView.stopAnimation();
        isPaused = true;

        if (sharedPref.getBoolean("voz", true)){
          String pausa = getResources().getString( R.string.sn_pause );
          ttsManager.initQueue( pausa );
        }
      }
    });


    // - - - ANTERIOR
    ImageView left = root.findViewById( R.id.left );
    left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {

        // Setting isCanceled stops the current timer before M5 replaces this fragment; the spoken
        // text is the previous exercise's name.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)){
          String vozMomento = ejercicio0Name;
          ttsManager.initQueue( vozMomento );
        }

        loadFragment(new M5() );

      }
    });


    // - - - SIGUIENTE EJERCICIO
    ImageView right = root.findViewById( R.id.right );
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {

        // Skipping ahead stops the timer the same way and announces the upcoming exercise before
        // M6 is loaded.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)){
          String vozMomento = ejercicioName;
          ttsManager.initQueue( vozMomento );
        }

        loadFragment(new M6() );

      }
    });

    // - - - CONTINUAR EJERCICIO
    ImageView buttonContinuar = root.findViewById( R.id.continuar );
    buttonContinuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (sharedPref.getBoolean("voz", true)){
          String continuar = getResources().getString( R.string.sn_weiter );
          ttsManager.initQueue( continuar );
        }

        gifImageView.startAnimation();
        // Both flags must be cleared, because the new timer's onTick cancels itself at once if
        // either is still set.
        isPaused = false;

        isCanceled = false;

        // - - - LOGICA DE TEMPORIZADOR CONTINUAR
        // - - - - - - - - - - - - - - - - - - - - - -
        CountDownTimer countDownTimer = new CountDownTimer( timeRemaining, 100) {

          public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled ) {
              textView.setText(String.valueOf(millisUntilFinished / 1000));

              // Percentage left is millis / (duration * 10); with a duration of 20, 15000 ms gives
              // 15000 / 200 = 75, so a full run goes from 100 down to 0.
              int progreso = (int) ( millisUntilFinished / ( duration  * 10 ) );

              progressBar.setProgress(progreso);
              timeRemaining = millisUntilFinished;
            } else {
              cancel();
            }
          }

          public void onFinish() {
            //   con esto es pasara a la siguiente actividad
            loadFragment( new M6() );

          }
        };
        countDownTimer.start();
        // - - - - - - - - - - - - - - - - - - - - - - - - - - -
      }
    });


    // - - - LOGICA DE TEMPORIZADOR PRINCIPAL
    // - - - - - - - - - - - - - - - - - - - - - - - - - - -

    CountDownTimer countDownTimer = new CountDownTimer( timerStart , 100) {

      public void onTick(long millisUntilFinished) {
        if (!isPaused && !isCanceled) {
          // Shows whole seconds left, truncated, so 4999 ms displays as 4.
          textView.setText(String.valueOf(millisUntilFinished / 1000));

          int progreso = (int) ( millisUntilFinished / ( duration  * 10 ) );

          progressBar.setProgress(progreso);
          timeRemaining = millisUntilFinished;

        } else {
          cancel();
        }
      }

      public void onFinish() {
        // - - -  pito final ronda
        if (sharedPref.getBoolean("pito", true)){
          SoundPool.playWhistle( getContext() );
        }

        // * * * VOZ
        if (sharedPref.getBoolean("voz", true)){

          String vozMomento = ejercicioName;
          ttsManager.initQueue( vozMomento );
        }

        // Clears the bar, because the last tick may have left it above 0.
        progressBar.setProgress( 0 );
        //   con esto es pasara a la siguiente actividad
        loadFragment( new M6() );

      }
    };
    countDownTimer.start();
    // - - - - - - - - - - - - - - - - - - - - - - - - - - -


    return root;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Restarts the GIF whenever the fragment becomes visible; the countdown does not restart here
    // and needs the continue button.
    gifImageView.startAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();
    gifImageView.stopAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
    gifImageView.stopAnimation();
    // Leaving the foreground pauses the countdown through the shared flag, so it does not finish
    // and navigate while hidden.
    isPaused = true;
  }



  /**
   * Replaces the fragment in content_main with the given one; this fragment must still be
   * attached, since getActivity() supplies the fragment manager.
   */
  public void loadFragment(Fragment fragment) {
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }

}
