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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P9;

/**
 * Timed exercise screen for the eighth exercise of this day: a countdown of timeSerie seconds,
 * then it replaces itself with P9.
 */
public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds, parsed from Dia23.timeSerie; every countdown and progress value is derived
     * from it.
     */
    private int duration;
    String gif, video, desc,ejercicio, ejercicioNext;;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts a fresh
     * timer from this value.
     */
    private long timeRemaining = 0;

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // The fields are read from Dia23 statics on every view creation, so edits to those statics
        // show on the next visit.
        ejercicio = Dia23.ejercicio08;
        desc = Dia23.desc08;
        gif = Dia23.gif08;
        video = Dia23.video08;
        ejercicioNext = Dia23.ejercicio09;

        // Final copies so the info click listener can capture them.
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

        ImageView instr = (ImageView) view.findViewById(R.id.ejer8);
        instr.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels, not dp, so the icon size varies with screen density.
        instr.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        //detener carga de gif
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the running timer on its next tick, so the countdown does
                // not finish while the detail screen is open.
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
        // Throws NumberFormatException if timeSerie is not a plain integer; a value of 0 makes the
        // progress division below fail.
        duration = Integer.parseInt(durationString);

        //reiniciar en el tiempo actual
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; //vuelve a mostrar el valor de isPaused al darle a continuar

                // Starting from timeRemaining resumes where the last unpaused tick left off. A
                // timer that was never ticked starts from 0 and finishes at once.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Timers are never kept in a field, so pausing works by flag: each timer
                        // cancels itself on its first tick after a flag is set.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs 0..100: millis / (duration*10). With duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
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
                // The flag is set after the voice prompt; the running timer stops on its next
                // tick, up to 100 ms later.
                isPaused = true;
            }
        });

        //BUTTON LEFT - RIGHT
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;    //cuando se presiona LEFT se detiene click al pause
                // isCanceled also stops timers that a later continue press would otherwise let run
                // again.
                isCanceled = true;  //cuando se presiona LEFT se cancela el op. setOnClickListener p el continuar

                // voz: left
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPausa + ejercicio);
                }
                // Goes back to P8 and announces the current exercise name.
                loadFragment(new P8());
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
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before any click can happen, so the
        // listeners never see it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts as soon as the view is built, with no prompt.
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
        // Resumes the gif whenever the fragment becomes visible again, but not the countdown; that
        // needs the continue button.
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
        // Pausing the fragment also pauses the countdown; the user must press continue to resume.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero unpaused: whistle and voice depend on their preferences, each
     * defaulting to on; the move to P9 always happens.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //whistle 2
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textPausa + ejercicioNext);
        } loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main; this fragment is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
