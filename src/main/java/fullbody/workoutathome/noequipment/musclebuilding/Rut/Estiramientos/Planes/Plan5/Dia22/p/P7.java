/*
 * Runs the rest countdown that leads into exercise seven of Dia22, with that exercise's name and
 * animated GIF, and then hands over to M7. onCreateView pulls the exercise data from static fields
 * of Dia22, hooks up the buttons and starts a countdown of Dia22.timePause seconds. The buttons
 * and onPause only set isPaused or isCanceled, and a running timer sees those flags on its next
 * tick and cancels itself. The continue button starts a new timer from the saved timeRemaining,
 * while the arrows jump straight to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every countdown reads this on each tick and cancels itself once it is true; pause, info,
     * both arrows and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, along with isPaused; continue resets both flags before it starts
     * a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continue resumes from here,
     * so it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia22.ejercicio06 only serves as the phrase spoken when the left arrow returns to M6;
        // the remaining fields describe exercise seven.
        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif = Dia22.gif07;
        ejercicioVideo = Dia22.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Encuentra tu GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);

        // Setea tu archivo GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, set through the layout params, and the color_rojo_dark tint
        // marks this position.
        ejer7.getLayoutParams().height = 100;

        // Local copies, so the anonymous listener captures effectively final values.
        String titulo1 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused halts the countdown on its next tick while DetailActCls is
                // shown; only continue starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtiene las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless Dia22.timePause is a whole number of
        // seconds. The value must also be positive, because the progress steps divide by it.
        duration = Integer.parseInt(Dia22.timePause); // Duración de la cuenta regresiva en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side as its progress drops toward zero.
        progressBar.setRotation(180); // Gira la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened; a 20-second pause gives 20000 ms.
        long progressMax = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is skipped only when the "voz" preference is false; it defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled with isPaused makes the running countdown cancel itself on
                // its next tick rather than carry on after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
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
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M7());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // No earlier timer is referenced, and each stops only through its own flag check.
                // So the flags are reset just before this timer starts from timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 scales milliseconds to 0–100: with a
                            // 20-second pause, 5000 ms left gives 5000 / 200 = 25.
                            int progressCurrent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressCurrent);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown moves on to M7 without the whistle or the spoken
                        // name that the first timer gives.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Inicia la cuenta regresiva de la pausa
        new CountDownTimer(progressMax, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressCurrent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressCurrent);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle is skipped only when the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                // Set to 0 explicitly, since the final 100 ms tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF alone; a countdown stopped by onPause waits for continue.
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
        // The countdown is stopped through the flag, since no timer reference is kept to cancel
        // directly.
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main without adding to the back stack. getActivity()
     * must be non-null, so the fragment must still be attached whenever a timer or button calls
     * this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
