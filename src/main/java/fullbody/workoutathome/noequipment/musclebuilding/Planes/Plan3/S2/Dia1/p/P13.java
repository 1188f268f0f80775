/*
 * Runs the rest countdown before the exercise named by Dia01ActTime.ejercicio13 and then moves to
 * the M13 fragment. All content and the rest length come from static fields of Dia01ActTime, read
 * in onCreateView, which also wires the buttons and starts a timer ticking every 100 ms. Ticks
 * write the remaining time into the text, the progress bar and timeRemaining. The listeners and
 * timers share isPaused and isCanceled: either flag makes a live timer cancel on its next tick,
 * while Continue clears them and builds a new timer from timeRemaining. The left arrow leads to
 * M12; the right arrow and the end of the countdown lead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest seconds from Dia01ActTime.timePause; duration * 10 is also the divisor that turns
     * remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    //Para TTS
    private TTSManager ttsManager = null;
    //boolean para control de CRONO
    private boolean isPaused = false;
    /**
     * Raised by either arrow, and cleared only by Continue; while set, any running timer cancels
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a tick that passed the flag check; it is the
     * starting point for Continue, and is 0 before any such tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioDesc;
    String ejercicioName, ejercicio0Name;
    String ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicios
        ejercicio0Name = Dia01ActTime.ejercicio12;
        // The previous exercise's name (ejercicio12) is spoken only on the left arrow; ejercicio13
        // titles the screen and is announced on skip or timeout.
        ejercicioName = Dia01ActTime.ejercicio13;

        //Ejercicios details
        ejercicioDesc = Dia01ActTime.desc13;
        ejercicioGif = Dia01ActTime.gif13;
        ejercicioVideo = Dia01ActTime.video13;

        //TITULO
        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        //GIF Ejercicio
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; whether it plays is controlled separately by the
        // lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Imagen de Ejercicios
        ImageView ejercicioRightImage = root.findViewById(R.id.ejer13);
        ejercicioRightImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioRightImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int newHeight = 100;
        ViewGroup.LayoutParams layoutParams = ejercicioRightImage.getLayoutParams();
        // Edited in place before the first layout of the just-inflated view, so the 100 px height
        // applies without a setLayoutParams call.
        layoutParams.height = newHeight;

        //Details exercise click
        String titu = ejercicioName;
        // These locals are captured by the listener below and keep the values read above.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PARO layout cuenta atras
                gifImageView.stopAnimation();
                // Setting the flag is what stops the timer, at its next tick; after the detail
                // screen closes, counting resumes only through Continue.
                isPaused = true;
                //Salto a activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extra keys titulo, desc, gif and video carry the exercise to DetailActCls.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        // Source of the voz and pito flags, each looked up at the moment its cue would play and
        // treated as true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Tiempo descanso
        String timeP = Dia01ActTime.timePause;
        // The rest length must be a positive whole number of seconds: parseInt throws on
        // non-numeric text, and 0 would make the progress division by duration * 10 fail.
        duration = Integer.parseInt(timeP);

        progressBar = root.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar empty toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //Para TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown length in ms, e.g. 45 seconds gives 45000.
        final long startTime = duration * 1000;

        //PAUSA
        ImageView imageView = root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PARO layout cuenta atras
                gifImageView.stopAnimation();
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //LEFT EXERCISE
        ImageView imageLeft = root.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the running timer from updating views after the
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to the previous exercise, whose name was spoken just before.
                loadFragment(new M12());
            }
        });

        //IMAGE RIGHT EXERCISE
        ImageView imageRight = root.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and opens the next exercise.
                loadFragment(new M13());
            }
        });

        //CONTINUAR
        ImageView imageCon = root.findViewById(R.id.continuar);
        imageCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                //Iniciamos Gif
                gifImageView.startAnimation();
                // Cleared before the new timer exists; otherwise its first tick would find a flag
                // set and cancel.
                isPaused = false;
                isCanceled = false;

                //CONTINUAMOS con el crono, antes de saltar a siguiente fragment
                long remainingTime = timeRemaining; // Tiempo restante en milisegundos
                // Cancelled timers cannot be resumed, so a new one counts down the saved
                // timeRemaining at the same 100 ms interval.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar ProgressBar acorde al tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percent of rest left: e.g. with a 45 s rest and 9000 ms remaining,
                            // 9000 / 450 = 20.
                            progressBar.setProgress(progress);

                            //actualizo el timeRemaining al sig paso
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached once any pause path has set a flag; this timer is finished,
                            // and another Continue builds a new one.
                            cancel();
                        }
                    }

                    // This path skips the whistle, the voice cue and resetting the bar, unlike the
                    // first timer's finish.
                    public void onFinish() {
                        //PASO A SIG FRAGMENT Exercise
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });

        //CRONOMETRO
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            // Runs every 100 ms; the displayed seconds are truncated, so 2999 ms shows 2, and the
            // tick time is saved for Continue only while both flags are clear.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar ProgressBar acorde al tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For duration 10, 10000 ms gives 10000 / 100 = 100 and 3000 ms gives 30;
                    // integer division drops fractions.
                    progressBar.setProgress(progress);

                    //actualizo el timeRemaining al sig paso
                    timeRemaining = millisUntilFinished;
                } else {
                    // The tick that cancels stores nothing, so timeRemaining lags the true
                    // remaining time by up to one 100 ms step.
                    cancel();
                }
            }

            public void onFinish() {

                // TIEMPO FINALIZADOOOOOOOOOOOO
                //SONIDO PITO
                boolean pito = sharedPref.getBoolean("pito", true);
                // Whistle and voice each depend on their own preference, on by default.
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                //Voz exercise name
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //Pongo progressbar a 0
                progressBar.setProgress(0);

                //PASO A SIG FRAGMENT Exercise
                loadFragment(new M13());
            }
        };
        // The main countdown starts during view creation, before onStart plays the GIF.
        countDownTimer.start(); // Iniciar el temporizador

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF when the fragment becomes visible; a countdown stopped by onPause
        // stays stopped until Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF once the fragment is no longer visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Halts the countdown through the shared flag; there is no onResume to clear it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Swaps the fragment in content_main with no back-stack entry, so Back cannot return to
        // this screen; it requires the fragment to still be attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main , fragment);
        transaction.commit();
    }
}
