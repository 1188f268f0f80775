/*
 * A fragment that runs one timed exercise. It reads the ninth exercise's title, description, GIF
 * and video, the next exercise's name and the series length from the Dia23 statics, shows them,
 * and starts a countdown as soon as the view is created. isPaused, isCanceled and timeRemaining
 * are shared by every listener and timer: pause, left, right, the info panel and onPause set flags
 * that make the running timer cancel itself on its next tick, and continue starts a new timer from
 * the saved timeRemaining. When a countdown finishes, or right is pressed, it loads P10; left
 * loads P9. Voice and whistle cues follow the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P9;

public class M9 extends Fragment {

    /**
     * textView and progressBar are assigned near the end of onCreateView, after the listeners are
     * set but before the first timer starts, so the tick handlers can use them.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia23.timeSerie, shared by every exercise of this day.
     */
    private int duration;
    /**
     * ejercicioNext is used only in the spoken announcement made before moving on to P10.
     */
    String gif, video, desc,ejercicio, ejercicioNext;;

    /**
     * Created and initialised near the end of onCreateView, before any click handler can run, so
     * the handlers see a non-null instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Both flags are checked on every tick; once either is true the running timer calls cancel
     * instead of updating, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; continue restarts from this value. It stays 0
     * until the first accepted tick runs.
     */
    private long timeRemaining = 0;

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Read from the Dia23 statics on each view creation.
        ejercicio = Dia23.ejercicio09;
        desc = Dia23.desc09;
        gif = Dia23.gif09;
        video = Dia23.video09;
        ejercicioNext = Dia23.ejercicio10;

        // Final copies that the anonymous info listener captures for the Intent extras.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final TextView ejer = (TextView) view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView instr = (ImageView) view.findViewById(R.id.ejer9);
        instr.setImageResource(R.drawable.ic_tool_8);
        // Changes the existing layout params object in place to a height of 100 pixels, without
        // calling setLayoutParams.
        instr.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        //detener carga de gif
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it resumes only when continue is
                // pressed.
                isPaused = true;

                Intent p = new Intent(getContext(), DetailActCls.class);
                p.putExtra("titulo", titleText);
                p.putExtra("desc", descText);
                p.putExtra("gif", gifUrl);
                p.putExtra("video", videoUrl);
                startActivity(p);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationString = Dia23.timeSerie;
        // parseInt throws NumberFormatException if timeSerie is not a plain integer; the progress
        // formula divides by duration * 10, so duration must be positive.
        duration = Integer.parseInt(durationString);

        //reiniciar en el tiempo actual
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; //vuelve a mostrar el valor de isPaused al darle a continuar

                // A new timer is created on each press, starting from timeRemaining; the flags are
                // cleared just before it so its ticks are accepted.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a percentage of the full series: with
                            // duration 30 the divisor is 300, so 30000 ms left gives 100 and 15000
                            // ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se presiona "PAUSA" o "LEFT" o "RIGHT"
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //voz al dar click a play
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); //pausa la animación automáticamente
                // voz: pause
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
                // The timer stops on its next tick, and timeRemaining keeps the last saved value
                // for continue.
                isPaused = true;
            }
        });

        //BUTTON LEFT - RIGHT
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Setting both flags stops the running timer before this fragment is replaced.
                isPaused = true;    //cuando se presiona LEFT se detiene click al pause
                isCanceled = true;  //cuando se presiona LEFT se cancela el op. setOnClickListener p el continuar

                // voz: left
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPausa + ejercicio);
                }
                // Replaces this fragment with P9 without waiting for the countdown.
                loadFragment(new P9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;    //cuando se presiona RIGHT se detiene click al pause
                isCanceled = true;  //cuando se presiona RIGHT se cancela el op. setOnClickListener p el continuar

                // voz: right
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPausa + ejercicioNext);
                }
                // Skips ahead to the same fragment that the end of the countdown loads.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic: for 45 seconds it gives 45000 ms, with a tick every
        // 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se presiona "PAUSA"
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause, isPaused stays true, so the countdown remains
        // stopped until continue is pressed.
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
        // Leaving the screen stops the countdown on its next tick while timeRemaining keeps its
        // value.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar on completion, then plays the whistle and announces the next exercise
        // before switching fragments.
        progressBar.setProgress(0);
        //whistle 2
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textPausa + ejercicioNext);
        }
        // Same destination as the right button, so finishing the countdown and skipping both lead
        // to P10.
        loadFragment(new P10());
    }

    /**
     * Uses the host activity's fragment manager, so the fragment must be attached; the replacement
     * in content_main is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
