/*
 * Shows the rest countdown before the third exercise of this M4_3Activity routine, reading the
 * previous and upcoming exercise data from that activity's static fields. onCreateView builds the
 * screen and starts a countdown of timePause seconds. Each tick updates the timer text and
 * progress bar. When the countdown finishes it whistles, speaks the next exercise name and swaps
 * in a new M2. The click listeners and timers share isPaused, isCanceled and timeRemaining:
 * setting either flag makes a running timer cancel itself at its next tick, and the continue
 * button starts a fresh timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name holds the exercise before this rest, spoken when going back; the other four
     * describe the exercise that follows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Every timer tick reads isPaused and isCanceled; timeRemaining keeps the last tick's
     * milliseconds and is the start point used by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are static fields of M4_3Activity, so that activity must fill them before this
        // fragment is created; index 01 is the previous exercise and 02 the upcoming one.
        ejercicio0Name = M4_3Activity.ejercicio01;
        ejercicioName = M4_3Activity.ejercicio02;
        ejercicioDesc = M4_3Activity.desc02;
        ejercicioGif = M4_3Activity.gif02;
        ejercicioVideo = M4_3Activity.video02;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer2 icon dark red and sets its layout height to 100 pixels.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer2);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        int filterColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioImageView.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // The final copies fix the values at view creation for the anonymous info listener.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout btinfo = (LinearLayout) view.findViewById(R.id.info);
        // Setting isPaused makes the running countdown cancel at its next tick before DetailActCls
        // opens; it stays stopped until continue is pressed.
        btinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tiempo = view.findViewById(R.id.textPausa);
        tiempo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal string of seconds; anything else makes parseInt throw
        // NumberFormatException before the view is built.
        duration = Integer.parseInt(M4_3Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened afterwards: 30 seconds gives 30000 ms.
        long milisUntilFinished = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause only raises the flag and, if "voz" is on, announces the pause; the timer stops on
        // its next tick and timeRemaining keeps its value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Left and right set isCanceled as well as isPaused so the current timer stops before the
        // fragment is replaced; left speaks the previous exercise name and shows M1.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Right skips the rest, speaking the upcoming exercise name and showing M2 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // Continue clears both flags and starts a new timer from timeRemaining, so a pause at
        // 12400 ms resumes at 12400 ms; if no tick ran yet, timeRemaining is still 0.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long milisUntilFinished = timeRemaining;
                new CountDownTimer(milisUntilFinished, 100) {
                    @Override
                    public void onTick(long l) {
                        // Same guard as the first timer: any set flag makes this timer cancel
                        // instead of drawing.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one shows M2 without the whistle
                        // or the spoken name.
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Started after every listener is wired; 100 is passed as the interval argument and each
        // tick receives the milliseconds left.
        new CountDownTimer(milisUntilFinished, 100) {
            @Override
            public void onTick(long l) {
                // A set flag makes the timer cancel itself rather than update views; no reference
                // to the timer is kept, so this is the only way pause, info, navigation and
                // onPause stop it.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds shown, so 2999 ms displays "2".
                    textView.setText(String.valueOf(l / 1000));
                    // Progress is the percent of the pause left: duration 30 gives l/300, so 30000
                    // ms maps to 100 and 15000 ms to 50.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Set to 0 because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment and commits; getActivity()
     * requires this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
