/*
 * Shows the rest screen that runs before exercise eleven. It counts down the pause length in
 * Dia05.timePause while that exercise's GIF plays and its icon in the exercise row is tinted red.
 * A countdown started in onCreateView updates the timer text and progress bar every 100 ms. When
 * it finishes, it whistles, speaks the exercise name and swaps in M11. The pause button, the info
 * button and onPause only raise isPaused, which makes the running countdown cancel itself on its
 * next tick. The continue button then starts a new countdown from timeRemaining. The left and
 * right buttons also set isCanceled and jump straight to M10 or M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio09;
        ejercicioName = Dia05.ejercicio10;
        ejercicioDesc = Dia05.desc10;
        ejercicioGif = Dia05.gif10;
        ejercicioVideo = Dia05.video10;
        TextView textViewTitulo;
        textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio10 = rootView.findViewById(R.id.ejer10);
        ejercicio10.setImageResource(R.drawable.ic_ejercicios);
        ejercicio10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicio10.getLayoutParams();
        layoutParams.height = 100;
        final String extJunta1 = ejercicioName;
        final String extJunta2 = ejercicioDesc;
        final String extJunta3 = ejercicioGif;
        final String extJunta4 = ejercicioVideo;

    LinearLayout buttonInfo = rootView.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        gifImageView.stopAnimation();
        isPaused = true;
        Intent rep = new Intent(getContext(), DetailActCls.class);
        rep.putExtra("titulo",  extJunta1);
        rep.putExtra("desc",  extJunta2);
        rep.putExtra("gif",  extJunta3);
        rep.putExtra("video",  extJunta4);
        startActivity(rep);
    }
    });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long milisegundos = duration*1000;

        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String menu = P10.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(menu);
                }
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String repetir = ejercicio0Name;
                    ttsManager.initQueue(repetir);
                }
                loadFragment(new M9());
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String repetir = ejercicioName;
                    ttsManager.initQueue(repetir);
                }
                loadFragment(new M10());
            }
        });

        ImageView buttonPausar = rootView.findViewById(R.id.continuar);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String menu = P10.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(menu);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long tiempoRestante) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(tiempoRestante / 1000));
                            int progress = (int) (tiempoRestante / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = tiempoRestante;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        new CountDownTimer(milisegundos,100) {

            @Override
            public void onTick(long tiempoRestante) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(tiempoRestante / 1000));
                    int progress = (int) (tiempoRestante / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = tiempoRestante;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return rootView;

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

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
