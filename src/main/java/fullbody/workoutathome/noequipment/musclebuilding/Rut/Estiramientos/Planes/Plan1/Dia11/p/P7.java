/*
 * Runs the rest countdown shown before the seventh exercise of this day's plan, reading that
 * exercise's name, description, gif and video from Dia11. onCreateView builds the shared pause
 * layout, hooks up the info, pause, back, forward and continue controls, and starts a countdown of
 * Dia11.timePause seconds; on completion it may whistle and speak the exercise name, depending on
 * "pito" and "voz", then swaps in M7. Click handlers and timers communicate only through isPaused,
 * isCanceled and timeRemaining: a timer halts itself on the first tick after a flag is raised, and
 * continuar builds a new timer from the saved remaining milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M7;

public class P7 extends Fragment {

    /**
     * Raised by pause, info, navigation and onPause; the active timer cancels itself on the next
     * tick once it is true.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised before moving to M6 or M7 so the old countdown cannot finish later; continuar lowers
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, used as the length of the resumed timer; 0
     * until a first tick runs.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Dia11.timePause, reused when scaling progress.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //variables
        ejercicio0Name = Dia11.ejercicio06;
        // This rest leads to exercise seven, so the "07" entries of Dia11 fill the fields; the
        // back button announces the "06" name.
        ejercicioName = Dia11.ejercicio07;
        ejercicioDesc = Dia11.desc07;
        ejercicioGif = Dia11.gif07;
        ejercicioVideo = Dia11.video07;

        //Principal
        TextView nombre = (TextView) rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ejercicio7
        ImageView ej7 = (ImageView) rootView.findViewById(R.id.ejer7);
        // Highlights the seventh position icon in the shared layout with a dark red tint and a
        // fixed 100 pixel height.
        ej7.setImageResource(R.drawable.ic_ejercicios);
        ej7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej7.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details halts both the animation and the countdown; only continuar
                // starts it again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto preparate
        TextView title = rootView.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        //INICIO

        //sharedprefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duración del timer
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward its other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the rest length to milliseconds, e.g. "45" becomes 45000; parseInt above fails
        // with NumberFormatException for non-numeric text.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is not cancelled here directly; it sees the flag on its next tick, and
                // timeRemaining keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising the flags first makes the outgoing timer cancel itself instead of later
                // replacing whatever screen is showing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio2 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio2);
                }

                // Back leads to M6, the exercise performed just before this rest.
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio3 = ejercicioName;
                    ttsManager.initQueue(ejercicio3);
                }

                // Forward jumps to M7 immediately, matching where the countdown would end.
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // Flags are lowered before the replacement timer is built, since a raised flag
                // would stop it on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationMillis = timeRemaining;
                // New timer from timeRemaining; its onFinish only loads M7, skipping the whistle
                // and spoken name of the initial timer.
                CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to a 0–100 range: duration 45 gives a divisor
                            // of 450, so 22500 ms left yields 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };

                countDownTimer.start();
            }
        });

        // Starts counting down as soon as the view is created, passing a 100 ms tick interval to
        // the helper.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancellation on a raised flag is the only place the countdown is
                    // actually stopped.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and the voice default to enabled when their preferences are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio3 = ejercicioName;
                    ttsManager.initQueue(ejercicio3);
                }

                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Only the gif resumes here; a countdown halted by onPause waits for continuar.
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
        // Pausing the countdown when the screen is left keeps it from switching fragments while
        // hidden.
        isPaused = true;
    }

    /**
     * Replaces the content_main container in the host activity with the given fragment; requires
     * the fragment to be attached because getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
