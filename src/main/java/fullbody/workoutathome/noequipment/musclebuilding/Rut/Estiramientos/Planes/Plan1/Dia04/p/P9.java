/*
 * Counts down the rest before exercise 9 of Dia04, showing that exercise's title and gif from
 * Dia04 statics and mirroring the remaining time on a label and a progress bar. The click
 * listeners, lifecycle callbacks and timers share two flags, isPaused and isCanceled. Each tick
 * checks them and cancels its own timer when either is set. Continuar builds a fresh timer from
 * timeRemaining. Finishing a countdown or tapping right moves content_main on to M9, and tapping
 * left goes back to M8, with speech and whistle gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.M9;

public class P9 extends Fragment {

    /**
     * Initialised once per created view. Every initQueue call below is guarded by the "voz"
     * preference, which reads as true when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds parsed from Dia04.timePause. It is used both for the total milliseconds and as the
     * progress divisor, so it must be a positive integer string.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * True after pause, info, left, right or onPause. Only continuar sets it back to false, and
     * the next tick of any running timer cancels that timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so that a ticking timer also stops once the screen is being
     * replaced.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Holds ejercicio08, the exercise before this rest, which left announces.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;

    /**
     * Last remaining-millisecond value written by an accepted tick; continuar's timer starts from
     * it.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 08 is the exercise before, and index 09 supplies the title, description, gif and
        // video shown here.
        ejercicio0Name = Dia04.ejercicio08;
        ejercicioName = Dia04.ejercicio09;
        ejercicioDesc = Dia04.desc09;
        ejercicioGif = Dia04.gif09;
        ejercicioVideo = Dia04.video09;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the gif source into the GifImageView; its animation is started and stopped
        // separately by the buttons and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView exerciseImageView = rootView.findViewById(R.id.ejer9);
        exerciseImageView.setImageResource(R.drawable.ic_ejercicios);
        // Paints the icon solid dark red while keeping its outline.
        exerciseImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int height = 100;

        ViewGroup.LayoutParams params = exerciseImageView.getLayoutParams();
        // Changes the height on the params object the icon already holds, as 100 pixels.
        params.height = height;


        // Captured by the info listener so the detail screen receives this exercise's data.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;


        LinearLayout info = rootView.findViewById(R.id.info);
        // Info halts the gif and marks the countdown paused before starting DetailActCls. The four
        // extras keys are titulo, desc, gif and video, and the countdown waits for continuar
        // afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView pausatextView = rootView.findViewById(R.id.textPausa);
        pausatextView.setText(R.string.preparate);

        //Se inicializa las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so the fill recedes toward the opposite end as time
        // runs out.
        progressBar.setRotation(180);
        textView =  rootView.findViewById(R.id.timer);

        //text to speech
        ttsManager = new TTSManager();
        // Required before any listener or timer calls initQueue.
        ttsManager.init(getContext());

        // For example, a rest of 15 seconds gives 15000 ms.
        long mili = (duration*1000);


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Marks the countdown paused and stops the gif. The timer ends itself at its next tick,
        // within 100 ms, and timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Check if the "Voz" is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto del recurso de cadena
                    String fileName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fileName);
                }
            }
        });

        //left
        ImageView left = rootView.findViewById(R.id.left);
        // Left stops the countdown through both flags, announces the previous exercise and goes
        // back to M8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String fileName = ejercicio0Name;
                    ttsManager.initQueue(fileName);
                }
                loadFragment(new M8());

            }
        });

        //Right
        ImageView right = rootView.findViewById(R.id.right);
        // Right stops the countdown the same way, announces this exercise and jumps straight to
        // M9.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String fileName = ejercicioName;
                    ttsManager.initQueue(fileName);
                }
                loadFragment(new M9());
            }
        });

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resets both flags before building the new timer, otherwise its first tick would cancel
        // it immediately.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String fileName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(fileName);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                long timeLeftInMillis = timeRemaining;
                // Resumes from the stored value; for example, 7350 ms left shows 7 on the first
                // tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeLeftInMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Actualiza progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer from inside its tick once paused or canceled; every
                            // later resume creates a new timer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Moves on to M9 without the whistle, speech or progress reset that the
                        // first timer's finish performs.
                        loadFragment(new M9());
                    }
                };


                countDownTimer.start();

            }
        });

        // Starts with the full rest as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(mili, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Actualiza progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // Check if the "Pito" is enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only when "pito" is true, which is the default.
                    SoundPool.playWhistle(getContext());
                }

                // Check if the "Voz" is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String fileName = ejercicioName;
                    // Speaks the name of the exercise M9 begins.
                    ttsManager.initQueue(fileName);
                }

                // Empties the bar before the container switches.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };


        countDownTimer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown stays stopped until continuar.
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
        // Setting isPaused stops any countdown at its next tick, so time does not run out while
        // the fragment is paused.
        isPaused = true;
    }



    /**
     * Swaps the content_main container to the given fragment. It needs a non-null activity, so the
     * fragment must still be attached; commit schedules the transaction instead of running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
