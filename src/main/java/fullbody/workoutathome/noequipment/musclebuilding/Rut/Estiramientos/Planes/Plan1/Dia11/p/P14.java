/*
 * Shows the rest countdown before exercise 15 of Dia11, starting at Dia11.timePause seconds, and
 * then replaces itself in R.id.content_main with M14. It reads exercise 15's name, description,
 * GIF and video from static Dia11 fields, plus exercise 14's name for the back button. The fields
 * isPaused, isCanceled and timeRemaining are shared by the click handlers and every timer. A pause
 * or navigation sets a flag, the running timer sees it on its next 100 ms tick and cancels itself,
 * and the continue button starts a new timer from the last saved remaining time.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, both navigation buttons and onPause; every tick checks it
     * together with isCanceled and cancels its timer when either is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, and cleared again by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which is where the continue button restarts
     * the countdown; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise 13's name, spoken when the left button goes back to M13;
        // the other four describe exercise 14.
        ejercicio0Name = Dia11.ejercicio13;
        ejercicioName = Dia11.ejercicio14;
        ejercicioDesc = Dia11.desc14;
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step 14's indicator in the layout: the exercise icon tinted with
        // R.color.color_rojo_dark, and a height of 100 pixels, since layout params take pixels
        // rather than dp.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies captured by the info click handler below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown before opening DetailActCls, so time does not run out while the
        // title, description, GIF and video extras are shown there.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Preference keys used here: "voz" turns spoken cues on or off and "pito" the end whistle;
        // both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia11.timePause must hold a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the other side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView des14 = view.findViewById(R.id.pausa);
        // Only sets the flag; the running timer cancels itself on its next tick, which leaves
        // timeRemaining at the last value shown.
        des14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView ejer0 = view.findViewById(R.id.left);
        // Goes back: both flags are set so the running timer cancels, the previous exercise's name
        // may be spoken, and M13 replaces this fragment.
        ejer0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0nombre = ejercicio0Name;
                    ttsManager.initQueue(ejer0nombre);
                }
                loadFragment(new M13());
            }
        });

        ImageView ejer1 = view.findViewById(R.id.right);
        // Skips the rest of the countdown and moves straight on to M14, announcing exercise 14's
        // name.
        ejer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer1nombre = ejercicioName;
                    ttsManager.initQueue(ejer1nombre);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer that starts from timeRemaining; its onFinish plays no whistle
        // or voice cue and only opens M14.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining time onto 100 down to 0. With duration 30, 30000 / 300 =
                    // 100 at the start, 15000 / 300 = 50 halfway, and anything under 300 ms gives
                    // 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Because the timer stops on the first flagged tick, the label and
                    // timeRemaining freeze at the last unpaused values.
                    cancel();
                }
            }
            // Reached only if no tick saw a flag. It plays the whistle and speaks exercise 14's
            // name, as the preferences allow, and then moves on to M14.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer1nombre = ejercicioName;
                    ttsManager.initQueue(ejer1nombre);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main without adding to the back stack.
     * getActivity() must be non-null, so the fragment has to be attached, and the commit runs
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
