package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M4;

/**
 * Rest screen shown before the exercise taken from Tabata05Act's "04" fields. It counts down the
 * pause time, then replaces itself with M4. The back button goes to M3 instead.
 */
public class P4 extends Fragment {

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private GifImageView gifImageView;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, updated each tick and used as the starting point when
     * the user continues.
     */
    private long timeRemaining = 0;


    private SharedPreferences sharedPref;


  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,

                           @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);



      //pobrar textos name, desc, gif, video
      ejercicio0Name = Tabata05Act.ejercicio03;
      // ejercicio0Name is the previous exercise's name, spoken only on the back button.
      // ejercicioName is the exercise that follows this pause.
      ejercicioName = Tabata05Act.ejercicio04;
      ejercicioDesc = Tabata05Act.desc04;
      ejercicioGif = Tabata05Act.gif04;
      ejercicioVideo = Tabata05Act.video04;


      //nombre ejercicio
      TextView mtextTitulo = view.findViewById(R.id.titulo);
      mtextTitulo.setText(ejercicioName);

      //-------------------------------------------- GIF BEGIN ----------------------------------------------------
      gifImageView = view.findViewById(R.id.gifImageView);

      Glide.with(P4.this)
              .load(ejercicioGif)
              .into( gifImageView);

      //-------------------------------------------- GIF END ----------------------------------------------------
      ImageView ejercicioImageView = view.findViewById(R.id.ejer4);
      ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
      ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
      // Sets the icon height to 100 raw pixels, not dp.
      ejercicioImageView.getLayoutParams().height = 100;


      //al pulsar a informacion
      LinearLayout infoButton = view.findViewById(R.id.info);
      // These final copies are what the click listener passes to DetailActCls as the extras
      // "titulo", "desc", "gif" and "video".
      final String title = ejercicioName;
      final String desc = ejercicioDesc;
      final String gif = ejercicioGif;
      final String video = ejercicioVideo;

      infoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              //si el gif esta corriendo lo paranmos

              gifImageView.stopAnimation();
              // Stops the countdown at its next tick, so the user returns to a paused timer.
              isPaused = true;

              //para ir a la nueva actividad

              Intent intent = new Intent(getContext(), DetailActCls.class);
              intent.putExtra("titulo",title);
              intent.putExtra("desc",desc);
              intent.putExtra("gif",gif);
              intent.putExtra("video",video);
              startActivity(intent);

          }
      });

      // cargamos textView
      TextView mTextPausa = view.findViewById( R.id.textPausa);
      mTextPausa.setText(  R.string.preparate );

      sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


      //lo pillamos del campo
      String tiemPausa = Tabata05Act.timePause;
      // Pause length in seconds. A non-numeric value throws NumberFormatException.
      duration =  Integer.parseInt(tiemPausa); //nuestra duracion en seg

      progressBar = view.findViewById(R.id.progressBar);
      // The 180 degree rotation makes the bar drain from the opposite side.
      progressBar.setRotation(180);
      textView = view.findViewById(R.id.timer);

      ttsManager = new TTSManager();
      ttsManager.init(getContext());

      // For example, 20 seconds gives 20000 ms.
      final long milisInFuture = duration * 1000;




      //----------------------------START PAUSE---------------------------
      //PARA LA PAUSA DEL GIF Y DEL TIEMPO
      final ImageView pausarButton = view.findViewById(R.id.pausa);
      pausarButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              //para el movimiento del gif
              gifImageView.stopAnimation();
              // The running timer sees this flag on its next tick and cancels itself.
              isPaused = true;

              //voz
              if ( sharedPref.getBoolean("voz",true) ) {
                  String textAAdir = getResources().getString(R.string.sn_pause);
                  ttsManager.initQueue(textAAdir);
              }





          }
      });
      //----------------------------END PAUSE-----------------------------

      //-----------------------------START ACTUAL A TRASERO---------------------------------
      //TERMINAR EL EJERCICIO ACTUAL CONTINUARLO ATRAS
      final ImageView atrasButton = view.findViewById(R.id.left);
      atrasButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              //para el movimiento y el timer
              isPaused = true;
              // Both flags are set so that any timer still running stops before the fragment is
              // replaced.
              isCanceled = true;

              if ( sharedPref.getBoolean("voz",true) ) {
                  String textAAdir = ejercicio0Name;
                  ttsManager.initQueue(textAAdir);
              }

              //volvemos al ejercicio anterior
              Fragment newFragment = new M3();
              // Back opens M3. The forward and finish paths open M4.
              loadFragment(newFragment);

          }
      });
      //-----------------------------END ACTUAL A TRASERO---------------------------------

      //-----------------------------START ACTUAL A DELANTE-----------------------------
      //TERMINAR EL EJERCICIO ACTUAL CONTINUARLO DELANTE
      final ImageView delanteButton = view.findViewById(R.id.right);
      delanteButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              isPaused = true;
              isCanceled = true;

              if ( sharedPref.getBoolean("voz",true) ) {
                  String textAAdir = ejercicioName;
                  ttsManager.initQueue(textAAdir);
              }

              Fragment newFragment = new M4();
              loadFragment(newFragment);

          }
      });
      //-----------------------------END ACTUAL A DELANTE-----------------------------


      //---------------------------START REANUDAR EL MOVIMIETO DEL GIF Y EL TIMER---------------
      //CONTINUAR EL MOVIMIENTO
      final ImageView moveButton = view.findViewById(R.id.continuar);
      moveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              //voz
              if ( sharedPref.getBoolean("voz",true) ) {
                  String textAAdir = getResources().getString(R.string.sn_weiter);
                  ttsManager.initQueue(textAAdir);
              }


              //reanudamos el movimiento del gif
              gifImageView.startAnimation();
              // The flags are cleared first, otherwise the new timer would cancel itself on its
              // first tick.
              isPaused = false;
              isCanceled = false;

              //timer sigue
              long timeReamain = timeRemaining;


              // Restarts the countdown from the last saved remaining time. A value of 0 sends the
              // user straight to M4.
              new CountDownTimer(timeReamain, 100) {

                  public void onTick(long millisUntilFinished) {

                      if (isPaused || isCanceled) {
                          cancel();
                      } else {
                          textView.setText(String.valueOf(millisUntilFinished / 1000)); //segundos donde se imprime el tiempo que falta
                          // Percent left, from 0 to 100. For example, with duration 20 and 5000 ms
                          // left, 5000 / 200 = 25.
                          int i = (int) (millisUntilFinished / (duration * 10)); //progreso de X
                          progressBar.setProgress(i);

                          timeRemaining = millisUntilFinished;
                      }
                  }

                  // The resumed countdown only opens M4, with no whistle or speech.
                  public void onFinish() {

                      //current to next
                      Fragment newFragment = new M4();
                      loadFragment(newFragment);


                  }
              }.start();

          }
      });
      //-----------------------------END REANUDAR------------------------------------





      new CountDownTimer(milisInFuture, 100) {
      // Flags are checked every 100 ms, and this tick is the only place the timer is cancelled.
      public void onTick(long millisUntilFinished) {
          if (isPaused || isCanceled) {
              cancel();
          } else {
              textView.setText(String.valueOf(millisUntilFinished / 1000)); //segundos donde se imprime el tiempo que falta
              int i = (int) (millisUntilFinished / (duration * 10)); //progreso de X
              progressBar.setProgress(i);

              timeRemaining = millisUntilFinished;
          }

      }

      // The "pito" and "voz" preferences are both treated as on when they are unset.
      public void onFinish() {

          //pitido
          if ( sharedPref.getBoolean("pito",true) ) {
              SoundPool.playWhistle(getContext());
          }

          //voz
          if ( sharedPref.getBoolean("voz",true) ) {
              String textAAdir = ejercicioName;
              ttsManager.initQueue(textAAdir);
          }



          // Resets the bar, since the final tick rarely reaches 0.
          progressBar.setProgress(0);


          //abriendo el siguiente ejercicio
          Fragment newFragment = new M4();
          loadFragment(newFragment);

      }
  }.start();



    return view;



  }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del gif cuando el fragmento se pausa
        gifImageView.stopAnimation();
        //para el timer
        isPaused = true;

    }



    //Reemplaza el fragmento actual por otro ejercicio
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous, so the fragment is swapped after this callback returns.
        fragmentTransaction.commit(); // save the changes
    }


}
