/*
 * Shows the rest screen before the ninth exercise of this day. It reads the exercise's name,
 * description, GIF and video from static fields of Dia04ActTime, then counts down the pause on a
 * text view and a reversed progress bar. When the count ends it whistles, speaks the name and
 * swaps in M9. The isPaused and isCanceled flags are shared by the button handlers, onPause and
 * the timers, and each timer checks them on every tick. timeRemaining is written on each live tick
 * so the continue button can start a fresh timer from the last shown value, while left and right
 * jump straight to M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04ActTime.ejercicio07;
        ejercicioName = Dia04ActTime.ejercicio08;
        ejercicioDesc = Dia04ActTime.desc08;
        ejercicioGif = Dia04ActTime.gif08;
        ejercicioVideo = Dia04ActTime.video08;

        // CARGAR TITULO EN TEXTVIEW
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // CARGAR GIF EN LA VISTA GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEx = view.findViewById(R.id.ejer8);
        imageEx.setImageResource(R.drawable.ic_ejercicios);
        imageEx.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageEx.getLayoutParams();
        layoutParams.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoEx = view.findViewById(R.id.info);
        infoEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);

                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);

                startActivity(detailIntent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // Inicializar el texto a voz.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMillis = duration * 1000; // Convert seconds to milliseconds

        // BOTÓN PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioText);
                }
            }
        });

        // BOTÓN LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // AUDIO EJERCICIO ANTERIOR
                if (sharedPref.getBoolean("voz", true)) {
                    String audioEjercicio = ejercicio0Name;
                    ttsManager.initQueue(audioEjercicio);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        // BOTÓN RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // AUDIO EJERCICIO SIGUIENTE
                if (sharedPref.getBoolean("voz", true)) {
                    String audioEjercicio = ejercicioName;
                    ttsManager.initQueue(audioEjercicio);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioText);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // AUDIO EJERCICIO
                if (sharedPref.getBoolean("voz", true)) {
                    String audioEjercicio = ejercicioName;
                    ttsManager.initQueue(audioEjercicio);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Al iniciar la actividad
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Al parar la actividad
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Al salir de la actividad
        isPaused = true;
    }

    /**
     * Funcion para generar el cambio de fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
