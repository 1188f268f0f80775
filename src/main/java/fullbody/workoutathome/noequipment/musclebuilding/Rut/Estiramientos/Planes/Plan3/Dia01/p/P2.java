package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.timer.ExerciseTimerFragment1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M2;

public class P2 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio01;
        ejercicioName = Dia01.ejercicio02;
        ejercicioDesc = Dia01.desc02;
        ejercicioGif = Dia01.gif02;
        ejercicioVideo = Dia01.video02;

        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = root.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        int interval = 100;
        long mili = duration*1000;

        ImageView terminar = root.findViewById(R.id.pausa);
        terminar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the countdown cancel itself on its next tick, so it
                // stops counting once this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    // Names the first exercise because the back arrow returns to
                    // ExerciseTimerFragment1.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new ExerciseTimerFragment1();
                loadFragment(fragment);
            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        // Skips what is left of the pause: speaks the coming exercise and moves to M2 at once.
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar= root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is built from timeRemaining because the earlier one cancelled itself
                // rather than pausing.
                new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else{
                            long finishedSeconds = millisUntilFinished / 1000;
                            String text = String.valueOf(finishedSeconds);
                            textView.setText(text);
                            // Remaining ms over duration*10 equals the percent of the pause still
                            // left: for 20 s, 5000 / 200 = 25.
                            int total = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(total);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This end goes straight to M2, without the whistle and voice that the first
                    // countdown plays.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // Counting begins as soon as the view is built, with no user action needed.
        new CountDownTimer(mili, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else{
                    long finishedSeconds = millisUntilFinished / 1000;
                    String text = String.valueOf(finishedSeconds);
                    textView.setText(text);
                    int total = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(total);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // On a natural end the order is: whistle, speak the exercise, reset the bar, then
                // replace the fragment.
                boolean pito = sharedPref .getBoolean("pito", true);
                if (pito == true){
                    SoundPool.playWhistle(getContext());
                }

                boolean voz= sharedPref .getBoolean("voz", true);
                if (voz == true){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays set from onPause, so the countdown waits for
        // the continue button.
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
        // Any pause of the fragment, including the launch of DetailActCls, halts the countdown at
        // its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached host activity, because getActivity() supplies the fragment manager
        // that owns content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit() is asynchronous, so the swap happens on a later pass of the main thread.
        ft.commit();
    }

}
