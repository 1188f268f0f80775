/*
 * Shows the rest screen before the exercise held in Ent02Activity's 07 fields. It reads that
 * exercise's name, description, GIF and video from static fields and shows the title and GIF. It
 * then counts down Ent02Activity.timePause seconds, and at the end whistles and speaks the name
 * when the "pito" and "voz" preferences allow, before replacing content_main with a new M7. The
 * click handlers and the timers share isPaused, isCanceled and timeRemaining: a tick that sees
 * either flag cancels its own timer, and the continue button starts a fresh timer from the saved
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, the arrows and onPause; each timer reads it on every tick
     * and cancels itself once it is true.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Set only by the arrow buttons. A timer still running after the fragment is replaced then
     * stops at its next tick instead of reaching its onFinish.
     */
    private boolean isCanceled = false ;
    /**
     * Milliseconds left at the last unpaused tick, and 0 until the first tick runs; the continue
     * button starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name takes the 06 name, which only the left button speaks; the other four describe
     * the exercise after this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once each time the view is built, so later changes to these static fields do not
        // reach a screen already shown.
        ejercicio0Name = Ent02Activity.ejercicio06;
        ejercicioName = Ent02Activity.ejercicio07;
        ejercicioDesc = Ent02Activity.desc07;
        ejercicioGif  = Ent02Activity.gif07;
        ejercicioVideo = Ent02Activity.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view; onStart, onStop and the buttons start
        // and stop the animation separately.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints only the ejer7 icon of the shared pause layout dark red and sets its height to 100
        // pixels.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // Copied into effectively final locals so the anonymous info listener can capture them as
        // Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen raises isPaused, so the countdown cancels itself at
                // its next tick; on return only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titu);
                intent1.putExtra("desc", des);
                intent1.putExtra("gif", g);
                intent1.putExtra("video", v);
                startActivity(intent1);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text. parseInt throws NumberFormatException if it is
        // null or not numeric, and that happens before any timer is created.
        String strDur = Ent02Activity.timePause;
        duration = Integer.parseInt(strDur);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total time in milliseconds, computed in int arithmetic; for example, 30 seconds gives
        // 30000.
        long c2d = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag. The timer sees it at its next 100 ms tick and
                // cancels itself, and timeRemaining keeps the value from the last unpaused tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so the current timer cancels at its
                // next tick rather than running onFinish and replacing the content a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Builds a new timer from timeRemaining instead of resuming the cancelled one. Its
                // onFinish goes straight to M7, without the whistle or spoken name that c1 plays.
                CountDownTimer c3 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as c1: for example, 12000 ms left of 30 s gives 12000 /
                            // 300 = 40.
                            int inverseProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(inverseProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                c3.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer c1 = new CountDownTimer(c2d, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Solución para que pause
                if(!isPaused && !isCanceled) {

                    //Ventana
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 maps the remaining milliseconds onto 0..100. With
                    // duration 30 and 15000 ms left, the text shows 15 and the progress is 15000 /
                    // 300 = 50.
                    int inverseProgress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(inverseProgress);
                    //Tiempo que se guarda
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when unset, so with no saved settings the
                // screen whistles and speaks.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                // Cleared here because the last tick before the finish can leave a small nonzero
                // value, such as 1 at 300 ms left.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        c1.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause set isPaused.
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

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this only works while the
        // fragment is attached; the given fragment replaces whatever fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
