/*
 * Runs the rest screen before the exercise stored in Dia12's ejercicio05 group of fields: it shows
 * that exercise's title and GIF, counts Dia12.timePause seconds down in 100 ms ticks, and on
 * reaching zero swaps the content_main container to M5. The timers and click handlers coordinate
 * only through isPaused, isCanceled and timeRemaining. Setting a flag makes the live timer cancel
 * on its next tick, and continue launches a new timer from timeRemaining. Speech goes through a
 * single TTSManager when "voz" is on, and the closing whistle plays when "pito" is on; both
 * preferences default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.Dia12ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M5;

public class Dia12PageFragment5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name, set from Dia12.ejercicio04, is spoken only when going back; the rest belong
     * to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last ticked remaining time in ms; it is 0 until a tick has run, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //TITULO-EJERCICIO
        ejercicio0Name = Dia12.ejercicio04;
        // Copied once from Dia12 statics, so those must already hold the day's data.
        ejercicioName = Dia12.ejercicio05;
        ejercicioDesc = Dia12.desc05;
        ejercicioGif = Dia12.gif05;
        ejercicioVideo = Dia12.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF PREVIEW
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(Dia12PageFragment5.this)
                .load(ejercicioGif)
                .into(gifImageView);

        //ICONO-PREVIEW
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the ejer5 drawable in the dark red color over its own shape; ejer5 is the
        // only indicator changed here.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params5 = ejer5.getLayoutParams();
        // The existing params object is changed in place, with the height in pixels.
        params5.height = 100;

        LinearLayout desc = view.findViewById(R.id.info);
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown without cancelling it directly; the next
                // tick does that.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //PREPARATE
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        //PreferenceManager
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIMER PROGRESSBAR
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar runs the other way as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //TIMER PROGRESSBAR
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer reads this flag on its next 100 ms tick and cancels itself; the spoken
                // prompt is optional.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too keeps the old timer from ticking on once
                // Dia12ExerciseFragment4 has replaced this screen.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new Dia12ExerciseFragment4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Skipping ahead goes to M5, the same target as the end of the countdown.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();
                // Cleared before the new timer starts, since its ticks would otherwise cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;
                //CONTINUAR TIMER EN EL MISMO PUNTO DONDE SE PAUSÓ
                long  millisInFuture = timeRemaining;
                // Starts from timeRemaining: with 20000 ms saved in a 45 s pause, it resumes
                // showing 20 and progress 20000 / 450 = 44.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // No whistle or name announcement here, unlike the initial timer's finish.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //TIMER PROGRESSBAR
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Integer division of ms by 1000 shows whole seconds, e.g. 9950 ms shows 9.
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    // Percentage of the pause left: duration 45 makes the divisor 450, so 45000 ms
                    // gives 100 and 22500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                // Zeroes the bar, since the final tick may have left it above 0 for short pauses.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; after onPause has stopped the countdown, it resumes only through
        // continue.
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
        // Stops the countdown at its next tick while the fragment is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so call this only while attached; the replace is not
        // added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
