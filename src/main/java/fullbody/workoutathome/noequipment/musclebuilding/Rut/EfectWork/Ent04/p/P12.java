/*
 * Runs the same timed rest screen for slot 12 of Ent04Act: it shows that exercise's name and GIF,
 * counts down the shared rest length and then loads M12. A single isPaused/isCanceled pair
 * controls every countdown. Each timer checks the pair on every tick and cancels itself once
 * either flag is set, while timeRemaining records how far it got so that continuar can start a new
 * timer from that point. The arrows lead to M11 or M12, and the spoken and whistle cues follow the
 * "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M12;

public class P12 extends Fragment{
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause, info, the arrows and onPause set this; the countdown in progress stops at its next
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by accepted ticks, so it keeps the value displayed when the pause happened and
     * seeds the timer created by continuar.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    public P12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name (slot 11) serves only as the left arrow's voice cue; the
        // rest comes from slot 12.
        ejercicio0Name = Ent04Act.ejercicio11;
        ejercicioName = Ent04Act.ejercicio12;
        ejercicioDesc = Ent04Act.desc12;
        ejercicioGif = Ent04Act.gif12;
        ejercicioVideo = Ent04Act.video12;

        TextView goBack = rootView.findViewById(R.id.titulo);
        goBack.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagenview = rootView.findViewById(R.id.ejer12);
        imagenview.setImageResource(R.drawable.ic_ejercicios);
        imagenview.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, 100 px on every density.
        imagenview.getLayoutParams().height = 100;

        // Final copies captured by the info listener and forwarded to DetailActCls as the titulo,
        // desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after coming back from the detail screen until
                // continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //para pause los txt del progreso
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        //para la configuracion de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds, parsed from text; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Ent04Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the side opposite its usual fill
        // direction.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" becomes 20000 ms.
        long millisInFuture = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the live timer cancels itself on its next tick rather
                // than continuing after the jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Returns to M11 and speaks the slot 11 name; no back-stack entry is added.
                loadFragment(new M11());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Ends the pause early and goes straight to M12, speaking the upcoming name but
                // without the whistle.
                loadFragment(new M12());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself on seeing isPaused, so a new one
                // is created from timeRemaining. The flags are reset first so that its ticks pass
                // the check.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives remaining rest as a percentage of the full length. With
                            // duration 20 and 5000 ms left, 5000 / 200 = 25; at 20000 ms it gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This path opens M12 without the whistle or announcement given when the
                        // first timer finishes.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created and ticks every 100 ms. The displayed seconds are
        // truncated, so 19999 ms shows 19.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused &&!isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle is on by default because "pito" defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Forces the bar to empty, since the final tick may have left a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; it does not restart the countdown.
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
        // The timer is stopped when the screen loses focus, just as with the pause button.
        isPaused = true;
    }
    /**
     * Replaces the content of content_main in the host activity. getActivity() must be non-null,
     * so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
