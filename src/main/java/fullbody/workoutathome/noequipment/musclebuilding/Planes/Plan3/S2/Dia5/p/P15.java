/*
 * Runs the timed rest screen that leads into exercise 15 of this day: it shows that exercise's
 * title and GIF, speaks prompts, and moves on to M15 when the pause ends. onCreateView pulls the
 * texts and the pause length from static fields of Dia05ActTime, hooks up the info, pause,
 * previous, next and continue controls, and starts a countdown of timePause seconds. Those
 * controls and the timers share the isPaused and isCanceled flags plus the timeRemaining field.
 * Any tick that sees a flag set cancels its timer, and continue resumes by starting a new timer
 * from the saved remainder. Navigation always goes through loadFragment, which replaces this
 * fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of exercise 14, used only for the spoken prompt when going back;
     * the rest describe exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Pause length in seconds. It is both the initial timer length and the divisor base for the
     * progress percentage.
     */
    private int duration;
    /**
     * Any control or onPause may set it, but a timer acts on it only at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next controls, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick; it is 0 before the first one.
     */
    private long timeRemaining = 0;


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05ActTime.ejercicio14;
        ejercicioName = Dia05ActTime.ejercicio15;
        ejercicioDesc = Dia05ActTime.desc15;
        ejercicioGif = Dia05ActTime.gif15;
        ejercicioVideo = Dia05ActTime.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        int iconResourceId = R.drawable.ic_ejercicios;
        ejer15.setImageResource(iconResourceId);
        int iconColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer15.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        // Sets only the height, to 100 raw pixels without density scaling, by changing the
        // existing LayoutParams object in place.
        int widthInPixels = 100; // Establece el alto deseado en píxeles
        ViewGroup.LayoutParams layoutParams15 = ejer15.getLayoutParams();
        layoutParams15.height = widthInPixels;


        // Copies captured by the info listener's anonymous class.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is shown; continue is needed to
                // resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia05ActTime.timePause;
        // A non-integer timePause throws NumberFormatException, and 0 would cause a division by
        // zero in each tick's progress calculation.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill starts from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Set up before any listener or timer can queue speech.
        ttsManager.init(getContext());

        // For example, a 20 second pause gives 20000 ms.
        final long startTime = duration * 1000; // Total time in milliseconds
        long interval = 100; // Interval for updating the progress bar (milliseconds)



        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // This only raises the flag. The timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the last tick.
                isPaused = true;
                // "voz" reads as true when unset, so prompts are spoken by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes any running countdown cancel on its next tick instead
                // of later loading a fragment itself.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }


                // Returns to exercise 14's screen, M14.
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Ends the pause early and opens exercise 15 directly.
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Captures the saved remainder. If the pause came at 8300 ms, the new timer lasts
                // 8300 ms; with no tick stored yet, it lasts 0.
                final long timeRemaining = P15.this.timeRemaining;

                // This timer's onFinish only opens M15, with no whistle and no spoken name, unlike
                // the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is measured against the whole pause, not this timer's
                            // start. With a 20 s pause and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Updating the remainder lets a further pause and continue pick up
                            // from this point.
                            P15.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragmentExercise15 = new M15();
                        loadFragment(fragmentExercise15);
                    }
                };
                countDownTimer.start();
            }
        });


        //Codigo este disparado cuando acaba de hacer la acción un CountDownTimer
        //El objetivo de este código es programar una tarea que se ejecute después de un determinado período de tiempo.

        CountDownTimer countDownTimer = new CountDownTimer(startTime, interval) {
            // First countdown, covering the whole pause in 100 ms ticks. It reaches onFinish only
            // if no tick ever finds a flag set.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 8999 ms shows 8, and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // A 60 s pause starts at 60000 / 600 = 100 and shows 25 at 15000 ms.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate percentage
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelled from within its own tick; any later resume uses a new timer built
                    // from timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                //Si el sonidos de "pito" esta activo que pite cuando acabe de ejecutar todo el starTime

                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" reads as true when unset, so the whistle plays by default.
                    SoundPool.playWhistle(getContext());
                }
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise about to begin.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar just before the screen is replaced.
                progressBar.setProgress(0); // Reset progress bar

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        };
        // Started only after all controls are wired, so their flag changes already apply.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown halted by onPause waits for continue.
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
        // Going out of the foreground pauses the countdown exactly as the pause control does, so
        // it cancels on its next tick.
        isPaused = true;
    }

    /**
     * The fragment must be attached for getActivity() to supply the fragment manager. replace
     * takes this fragment out of content_main, and commit schedules the transaction to run later.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction;
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
