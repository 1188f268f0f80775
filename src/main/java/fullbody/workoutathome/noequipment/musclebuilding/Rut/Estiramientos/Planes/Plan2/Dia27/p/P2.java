/*
 * Shows the rest countdown before the third exercise of this day, taking the exercise name,
 * description, GIF, video and pause length from static fields of Dia27. onCreateView builds the
 * view, starts a countdown that ticks every 100 ms, and wires the info, pause, previous, next and
 * continue buttons. Every listener and timer shares isPaused and isCanceled: setting either one
 * makes the running timer cancel itself on its next tick. timeRemaining keeps the last ticked
 * value so that continue can start a fresh timer from it. When a countdown ends, or on previous or
 * next, loadFragment swaps this screen for M3 or M2 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M2;

public class P2 extends Fragment {

    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio01;
        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif= Dia27.gif02;
        ejercicioVideo= Dia27.video02;

        TextView titulo = inflate.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        this.gifImageView = inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = inflate.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final int newHeight=100;
        ejer2.getLayoutParams().height = newHeight;

        final String titu = ejercicioName;
        final  String des = ejercicioDesc;
        final String g = ejercicioGif;
        final  String v = ejercicioVideo;

        LinearLayout info = inflate.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = inflate.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempoPausa = Dia27.timePause;
        duration = (Integer.parseInt(tiempoPausa));
        this.progressBar = inflate.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        this.textView = inflate.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000;

        ImageView pausa = inflate.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAhabla);
                }
            }
        });

        ImageView left = inflate.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = ejercicio0Name;
                    ttsManager.initQueue(textoAhabla);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = inflate.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = ejercicioName;
                    ttsManager.initQueue(textoAhabla);
                }
                loadFragment(new M2());
            }
        });

        final CountDownTimer timer = new CountDownTimer(totalTime, 100) {

            public void onTick(long finished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(finished / 1000));
                    final int percentage = (int) (finished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = finished;
                }
                else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = ejercicioName;
                    ttsManager.initQueue(textoAhabla);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        };
        timer.start();

        ImageView back = inflate.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAhabla);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long finished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(finished / 1000));
                            final int percentage = (int) (finished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = finished;
                        }
                        else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }

                };
                timer.start();
            }
        });

        return inflate;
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
