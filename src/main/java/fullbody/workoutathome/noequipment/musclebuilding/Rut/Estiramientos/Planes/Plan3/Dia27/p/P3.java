/*
 * Runs the get-ready countdown before the third exercise of Dia27. The exercise's data comes from
 * Dia27's static fields, and a timer of Dia27.timePause seconds updates a label and a progress
 * bar. When the timer runs out, it hands over to M3. isPaused, isCanceled and timeRemaining are
 * shared between the timers and the click handlers. Handlers stop a countdown by raising a flag
 * the timer checks on each tick, and continuar resumes by starting a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name holds exercise 2's name, announced when going back to M2. The rest belong to
     * exercise 3.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from Dia27.timePause. It sets both the start time and the progress
     * scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. When either is true, the timer calls cancel on itself instead of
     * updating the UI.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last remaining milliseconds recorded by an unpaused tick. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View custom = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio02;
        ejercicioName = Dia27.ejercicio03;
        ejercicioDesc = Dia27.desc03;
        ejercicioGif = Dia27.gif03;
        ejercicioVideo = Dia27.video03;

        TextView titulo = custom.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = custom.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = custom.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // These layout params are changed before the first layout pass, so the 100 is applied as a
        // pixel height.
        int size = 100; layoutParams.height = size;
        // Final locals so the info listener can capture exercise 3's data.
        final String title=ejercicioName, desc=ejercicioDesc, gif=ejercicioGif, video=ejercicioVideo;


        LinearLayout info = custom.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. onStart later restarts only the
                // animation, not the timer.
                gifImageView.stopAnimation(); isPaused = true;

                Intent intent = new  Intent(getContext(), DetailActCls.class);

                //Bundle the info to get it on DetailActCls
                intent.putExtra("titulo",title); intent.putExtra("desc",desc);
                intent.putExtra("gif",gif); intent.putExtra("video",video);

                startActivity(intent);
            }
        });

        TextView descanso = custom.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia27.timePause);
        // Rotating the bar 180 degrees makes it drain toward the other end as progress decreases.
        progressBar = custom.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = custom.findViewById(R.id.timer); ttsManager = new TTSManager();
        // Milliseconds for the timer, e.g. a pause of 20 s gives 20000.
        ttsManager.init(getContext()); final long start = duration*1000;


        ImageView pausa = custom.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled directly. Its next tick sees isPaused and stops
                // itself.
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String stop =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stop);
                }
            }
        });

        ImageView back = custom.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the old timer from finishing later and replacing the
                // newly loaded M2.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }
                loadFragment(new M2());
            }
        });

        ImageView next = custom.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward announces exercise 3's name and loads M3 at once.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text0 = ejercicioName;
                    ttsManager.initQueue(text0);
                }
                loadFragment(new M3());
            }
        });


        ImageView continuar = custom.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String stop =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stop);
                }

                gifImageView.startAnimation(); isPaused = false; isCanceled = false;
                // Resumes with what was left, e.g. 8300 ms left at pause gives an 8.3 s timer.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            // Whole seconds by truncation: 8300 ms displays "8".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales remaining time to a percentage of the full pause. With 20 s
                            // the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                        }else { cancel(); }
                    }
                    // The resumed timer's finish goes straight to M3, without whistle or voice.
                    public void onFinish() { loadFragment(new M3()); }
                }.start();

            }
        });



        // The first countdown runs from the full pause length as soon as the view is built.
        new CountDownTimer(start, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                } else { cancel(); }
            }
            public void onFinish() {
                // The whistle and the voice are on by default when the preferences are missing.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return custom;
    }
    /*FUNCIONES*/


    public void loadFragment (Fragment fragment) {
        // Requires an attached activity. The fragment in content_main is replaced, and no
        // back-stack entry is added.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /*FUNCION PARA ANIMA LA IMAGEN*/
    @Override
    public void onStart() {
        // Restarts the GIF only. A countdown halted in onPause stays stopped until continuar is
        // pressed.
        super.onStart(); gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop(); gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground sets isPaused, so the running timer cancels on its next tick.
        super.onPause(); gifImageView.stopAnimation(); isPaused = true;
    }

}
