/*
 * Shows the countdown screen that comes before the seventh exercise of Dia21: it shows the
 * exercise's title and GIF, counts down Dia21.timePause seconds on a label and a reversed progress
 * bar, then whistles, speaks the exercise name and swaps itself for M7 in content_main. Two kinds
 * of timer, the main one started at view creation and one per press of continue, share the
 * isPaused, isCanceled and timeRemaining fields. Buttons only change those flags, and each timer
 * stops itself on the next tick that sees them. Navigation leads back to M6 or forward to M7, and
 * the info panel opens DetailActCls.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M7;

public class P7 extends Fragment {

  /**
   * Seconds to count down, taken from Dia21.timePause and reused in the progress formula.
   */
  private int duration;

  /**
   * Name of the previous exercise (Dia21.ejercicio06), announced by the back button.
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
   * Shared by all timers in this fragment; a tick that finds either flag set calls cancel()
   * instead of updating the screen.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Last unpaused tick's remaining milliseconds, used as the start value when continue is pressed;
   * it is 0 until the first tick runs.
   */
  private long timeRemaining = 0;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    ejercicio0Name = Dia21.ejercicio06;
    ejercicioName = Dia21.ejercicio07;
    ejercicioDesc = Dia21.desc07;
    ejercicioGif = Dia21.gif07;
    ejercicioVideo = Dia21.video07;

    TextView textTitulo = root.findViewById(R.id.titulo);
    textTitulo.setText(ejercicioName);

    gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
    // Glide fetches the Dia21.gif07 image into the view; the animation is started later in
    // onStart.
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    // Highlights slot seven of the exercise strip with a red-tinted icon at a height of 100
    // pixels.
    ImageView ejericioFinal = (ImageView) root.findViewById(R.id.ejer7);
    ejericioFinal.setImageResource(R.drawable.ic_ejercicios);
    ejericioFinal.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ViewGroup.LayoutParams params = ejericioFinal.getLayoutParams( );
    // Set before the view is first laid out, so the new height takes effect without requestLayout.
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
        // Viewing the details halts the GIF and the countdown; neither resumes on return until
        // continue is pressed.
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
    // Integer.parseInt throws NumberFormatException if timePause holds anything other than an
    // integer.
    duration = Integer.parseInt(Dia21.timePause);

    // - - - limitando la cuenta atras
    progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    // The 180-degree rotation flips the bar so it empties toward the opposite side.
    progressBar.setRotation(180 );
    textView = (TextView) root.findViewById(R.id.timer);

    // - - - HABILITANDO LA VOZ EN EL TEMPORIZADOR
    ttsManager = new TTSManager();
    ttsManager.init(this.getContext() );

    // For example, a timePause of "30" gives 30 * 1000 = 30000 ms.
    final long timerStart = (long) (duration * 1000);


    // - - - PAUSA
    final ImageView buttonPause = root.findViewById( R.id.pausa );
    buttonPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        gifImageView.stopAnimation();
        // The timer is not cancelled directly; its next tick, at most about 100 ms later, sees the
        // flag and cancels, so timeRemaining holds the value from the tick before.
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

        // isCanceled stops the current countdown before M6 replaces this screen, and the voice
        // reads the previous exercise's name.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)){
          String vozMomento = ejercicio0Name;
          ttsManager.initQueue( vozMomento );
        }

        loadFragment(new M6() );

      }
    });


    // - - - SIGUIENTE EJERCICIO
    ImageView right = root.findViewById( R.id.right );
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {

        // Moving forward stops the timer the same way, announces this exercise and loads M7
        // without waiting for the countdown.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)){
          String vozMomento = ejercicioName;
          ttsManager.initQueue( vozMomento );
        }

        loadFragment(new M7() );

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
        // Both flags must be false before the new timer starts, or its first onTick would cancel
        // it at once.
        isPaused = false;

        isCanceled = false;


        // - - - LOGICA DE TEMPORIZADOR CONTINUAR
        // - - - - - - - - - - - - - - - - - - - - - -
        CountDownTimer countDownTimer = new CountDownTimer( timeRemaining, 100) {

          public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled ) {

              textView.setText(String.valueOf(millisUntilFinished / 1000));

              // Remaining percentage: with a duration of 30, 12000 ms gives 12000 / (30 * 10) =
              // 40, so a full countdown falls from 100 to 0.
              int progreso = (int) ( millisUntilFinished / ( duration  * 10 ) );

              progressBar.setProgress(progreso);
              timeRemaining = millisUntilFinished;
            } else {
              cancel();
            }
          }

          public void onFinish() {
            //   con esto es pasara a la siguiente actividad
            loadFragment( new M7() );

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

          // Truncating division means 2999 ms displays as 2.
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

        // The last tick can leave the bar above zero, so it is cleared before M7 takes over.
        progressBar.setProgress( 0 );
        //   con esto es pasara a la siguiente actividad
        loadFragment( new M7() );

      }
    };
    countDownTimer.start();
    // - - - - - - - - - - - - - - - - - - - - - - - - - - -


    return root;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Restarts only the GIF when the fragment is shown again; the countdown waits for the continue
    // button.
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
    // Pausing the fragment sets the shared flag, so a hidden countdown stops instead of finishing
    // and navigating.
    isPaused = true;
  }



  /**
   * Replaces the content of content_main with the given fragment; this only works while this
   * fragment is attached, because getActivity() supplies the fragment manager.
   */
  public void loadFragment(Fragment fragment) {
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }

}
