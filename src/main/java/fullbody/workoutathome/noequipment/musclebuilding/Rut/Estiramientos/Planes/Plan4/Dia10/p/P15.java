/*
 * Runs the rest countdown for the exercise in Dia10's ejercicio15, desc15, gif15 and video15
 * fields, and ends by loading M15. onCreateView takes a one-time copy of those values, binds the
 * buttons and starts a countdown of Dia10.timePause seconds with a 100 ms tick. State shared
 * between the buttons, the lifecycle methods and the timers is limited to isPaused, isCanceled and
 * timeRemaining. A timer checks both flags on every tick and cancels itself when either is set.
 * Continuar resumes by starting a fresh timer from timeRemaining. Navigation back to M14 and
 * forward to M15 both pass through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M15;

public class P15 extends Fragment {

    String ejercicioName;
    private GifImageView gifImageView;
    /**
     * Holds Dia10.ejercicio14, the name spoken when the user steps back to the previous exercise.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;
    /**
     * Rest seconds from Dia10.timePause. Integer.parseInt throws NumberFormatException if that
     * string is not a whole number, and a tick that runs with this at 0 divides by zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pausa, the info panel, both navigation buttons and onPause. Timers react on their
     * next tick by cancelling, so there is a delay of at most one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and next buttons and lowered only by Continuar; for the timers it
     * has the same effect as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the latest tick. It is the start value for the timer that
     * Continuar creates, so resuming keeps the elapsed rest.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is shared with P14; only the Dia10 values copied below decide which exercise
        // it shows.
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied once, so edits to Dia10's statics after this point do not affect the
        // displayed screen.
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;


//										  ENCABEZADO

        //----------- Titulo ------------------------------------------------------
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //-----------  GIF e imagen de instrucciones  ---------------------------------------
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills gifImageView in the background; this class starts and stops the animation
        // separately through the GifImageView methods.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView gif = (ImageView) view.findViewById(R.id.ejer15);
        gif.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted with SRC_IN, so only its opaque pixels take the red color.
        gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);


        //-----------  Poner tamaño personalizado en pixeles ---------------------------------------
        gif.getLayoutParams().height = 100;


        //-----------  Abrir Detalle de la imagen  ---------------------------------------
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout rl = (LinearLayout) view.findViewById(R.id.info);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Pausar el gif:
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Returning does not restart it:
                // isPaused stays true until the user taps Continuar.
                isPaused = true;

                // DetailActCls gets the title, description, GIF and video as extras, and the key
                // names must match where that activity reads them.
                Intent s = new Intent(getContext(), DetailActCls.class);
                s.putExtra("titulo", titu);
                s.putExtra("desc", des);
                s.putExtra("gif", gif0);
                s.putExtra("video", video);
                startActivity(s);

            }
        });

        //-----------  Tiempo de pausa  ---------------------------------------


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" controls all spoken prompts and "pito" the whistle, and both default to true when
        // absent from the default preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //---------------- Cargar duración ------------------------------------------------------

        duration = Integer.parseInt(Dia10.timePause);

        //----------- Sets countdown progressBar ------------------------------------------------------
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the bar's fill direction as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer); // initiate a TextView

        // A single TTSManager is created per view, and all prompts in this fragment go through its
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //---------------- Iniciar Contador ------------------------------------------------------
        final long totalTime = duration * 1000;

        //-----------  Botón PAUSA -----------------------------------
        final ImageView imageView = (ImageView) view.findViewById(R.id.pausa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Pausar el gif:
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer cancels itself on its next tick, which
                // leaves timeRemaining at the value of its last tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);

                }

            }
        });


        //-----------  Botón REGRESAR -----------------------------------------*
        ImageView imageViewleft = (ImageView) view.findViewById(R.id.left);

        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detenemos el timer
                isPaused = true;
                // Raising isCanceled too ensures the current timer stops itself on its next tick
                // rather than running on after the fragment is swapped out.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Stepping back speaks the previous exercise's name from ejercicio0Name.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);

                }

                // Back leads to M14 and forward to M15; these targets are the only thing linking
                // this screen to its neighbours.
                Fragment fragment = new M14();
                loadFragment(fragment);


            }
        });


        //-----------  Botón SIGUIENTE -----------------------------------------*
        ImageView imageViewright = (ImageView) view.findViewById(R.id.right);
        imageViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detenemos el timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Stepping forward speaks the name of the exercise that follows this rest.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }

                Fragment fragment = new M15();
                loadFragment(fragment);


            }
        });

        //-----------  Botón Continuar -----------------------------------------*
        ImageView imageViewcontinuar = (ImageView) view.findViewById(R.id.continuar);

        imageViewcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {

                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);

                }

                //--Contador nuevo (para asegurarnos de regresar a donde lo dejamos)
                gifImageView.startAnimation();
                // The flags are lowered first, or the new timer's first tick would see them and
                // cancel immediately.
                isPaused = false;
                isCanceled = false;



                // Create new timer with remaining time as initial value
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor comes from the full rest length, so the bar resumes at
                            // the same fraction it showed when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10)); //(duration * 1000 / 100)
                            progressBar.setProgress(progress);
                            // Because timeRemaining is refreshed on every tick, pause and resume
                            // can repeat indefinitely.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // When a resumed count ends, it loads M15 directly, without the whistle or
                        // the spoken exercise name.
                        Fragment fragment = new M15();
                        loadFragment(fragment);

                    }
                }.start();



            }
        });


        //---------------- Comenzar Contador ------------------------------------------------------
        new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {


                    // Integer division truncates the seconds, so 900 ms left displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down to 0. For example, duration 20 makes the divisor
                    // 200, so 10000 ms left gives 50 and 5000 ms left gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10)); //(duration * 1000 / 100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // At the end of the rest, the whistle plays and the exercise name is spoken,
                // unless the matching preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }


                // Ticks are the only other place the bar is updated, so it is cleared here
                // explicitly when the count completes.
                progressBar.setProgress(0);

                // Finishing the count has the same result as the next button: this fragment is
                // replaced with M15.
                Fragment fragment = new M15();
                loadFragment(fragment);

            }

        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to visibility restarts the GIF only; the countdown stays stopped because
        // onPause left isPaused set.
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
        // Setting isPaused stops the countdown once the fragment leaves the foreground, so the
        // rest cannot expire unseen.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // There is no null check on getActivity(), so this must be called only while the fragment
        // is attached, including from the timer callbacks.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out the current content of content_main, this fragment included, for the
        // new one.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction; it is not applied synchronously.
        fragmentTransaction.commit();
    }


}
