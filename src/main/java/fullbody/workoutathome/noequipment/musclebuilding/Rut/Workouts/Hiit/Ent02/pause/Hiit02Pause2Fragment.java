/*
 * Counts down a rest of Hiit02Act.timePause seconds before exercise 2, showing exercise 2's title
 * and GIF and a rotated progress bar that shrinks with the time left. When the countdown ends it
 * plays the whistle, announces the exercise and swaps in M2. The click listeners and the two
 * timers share the isPaused and isCanceled flags: setting either makes the running timer cancel
 * itself on its next tick. timeRemaining is the handoff from a cancelled timer to the one continue
 * creates. loadFragment is the single path to another screen, replacing the host's content_main
 * container; the back arrow loads M1 and the forward arrow loads M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M2;

/**
 * Rest screen shown before exercise 2 of HIIT 02. It counts down Hiit02Act.timePause seconds, then
 * replaces itself with M2. The back arrow goes to M1 and the
 * forward arrow skips the rest.
 */
public class Hiit02Pause2Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Hiit02Act.timePause. Zero is not allowed, since every tick
     * divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; only the continue button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still running when the user navigates cancels
     * itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unflagged tick. While it is still 0, continue creates a
     * timer with zero length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Filled from Hiit02Act's static fields for exercise 2; ejercicio0Name comes from
     * Hiit02Act.ejercicio01 and is announced by the back arrow.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater  inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        // Instanciamos el resource  en el Fragment

        ejercicio0Name = Hiit02Act.ejercicio01;
        ejercicioName = Hiit02Act.ejercicio02;
        ejercicioDesc =Hiit02Act.desc02;
        ejercicioGif =Hiit02Act.gif02;
        ejercicioVideo =Hiit02Act.video02;

        //titulo

        TextView textView0 = view.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        // gif del ejercicio
        gifImageView  = view.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide from the string in Hiit02Act.gif02.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // marker

        ImageView whistle4 = view.findViewById(R.id.ejer2);
        // The ejer2 marker gets a red tint and is set to 100 raw pixels high.
        whistle4.setImageResource(R.drawable.ic_ejercicios);
        whistle4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        whistle4.getLayoutParams().height = 100; // 100px de altura

        //ir a explicacion del exercicio

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout reiniciar15 = view.findViewById(R.id.info);

        // The info button halts the GIF and pauses the countdown. Returning from DetailActCls
        // leaves it paused until continue is pressed.
        reiniciar15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Create an intent to open the DetailActCls
                Intent intent   = new Intent(getContext(),  DetailActCls.class);
                // Add any necessary data to the intent
                intent.putExtra("titulo", title);
                // DetailActCls reads the exercise from the titulo, desc, gif and video extras.
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Start the activity
                startActivity(intent);
            }
        });


        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate); // preparese

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw while the view is being
        // built.
        duration = Integer.parseInt(Hiit02Act.timePause);

        progressBar  =  view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the far end.
        progressBar.setRotation(180);
        textView  = view.findViewById(R.id.timer);

        ttsManager  = new  TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "30" gives a 30000 ms countdown.
        long  milisegundos =  duration  *  1000;

        // PAUSE

        ImageView loopImageView = view.findViewById(R.id.pausa);

        // Besides stopping the GIF, pause only raises the flag; the timer cancels itself on its
        // next tick.
        loopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(   sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // REGRESAR

        ImageView izquierda = view.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before leaving, so the running timer cancels itself
                // instead of continuing in the background.
                isPaused = true;
                isCanceled = true;

                if(   sharedPref.getBoolean("voz", true)){
                    String texto = ejercicio0Name ;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment2;
                fragment2 = new M1();
                loadFragment(fragment2);
            }
        });

        // ADEALNTE

        ImageView derecha = view.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead cancels the countdown, speaks exercise 2's name and replaces this
                // screen with M2.
                isPaused = true;
                isCanceled = true;

                if(   sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment2;
                fragment2 = new M2();
                loadFragment(fragment2);
            }
        });

        ImageView reiniciar = view.findViewById(R.id.continuar);

        // Continue builds a new timer from timeRemaining, because the previous one cancelled
        // itself. Clearing both flags first keeps its ticks from cancelling it straight away.
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(   sharedPref.getBoolean("voz", true)){
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }



                gifImageView.startAnimation();

               isPaused = false;
               isCanceled = false;

               // For example, a pause with 8400 ms left resumes from 8400, and the display shows
               // 8.
               long millisecondsRemaining = timeRemaining;

                CountDownTimer  countDownTimer  =   new  CountDownTimer(millisecondsRemaining, 100)  {
                    @Override
                    public  void  onTick(long  millisUntilFinished)  {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress in hundredths of the full rest: with duration 30 and 9000
                            // ms left, 9000 / 300 gives 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer's finish skips the whistle and the announcement and goes
                    // straight to M2.
                    @Override
                    public  void  onFinish()  {

                        Fragment fragment3;
                        fragment3 = new    M2();
                        loadFragment(fragment3);
                    }
                };
                countDownTimer.start();
            }
        });



        // This first timer begins as soon as the view is created and is not stored anywhere, so
        // the flags are the only way to stop it.
        new  CountDownTimer(milisegundos, 100)  {
            @Override
            public  void  onTick(long  millisUntilFinished)  {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds only, so 8999 ms appears as 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public  void  onFinish()  {

                // The "pito" and "voz" preferences, both defaulting to true, control the whistle
                // and the spoken exercise name.
                if(    sharedPref.getBoolean("pito", true)){

                    SoundPool.playWhistle(getContext());
                }

                if(   sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }


                // The bar is emptied before the swap, since the last tick can leave it above 0.
                progressBar.setProgress(0);

                Fragment fragment;
                fragment =   new    M2();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
            // iniciar la GIF cuando el Fragment est visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
            // detiene el GIF cuando el Fragment no est visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any time the fragment loses the foreground, the countdown pauses through the flag.
        isPaused = true;
    }


    /**
     * This needs a host activity, since getActivity() is dereferenced directly; the new fragment
     * takes content_main's place when the transaction commits.
     */
    public  void    loadFragment(Fragment   fragment)   {
        FragmentTransaction transaction  =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,  fragment);
        transaction.commit();
    }

}
