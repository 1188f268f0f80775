/*
 * Runs the rest countdown shown before the fifth exercise of this day. It reads the exercise texts
 * and media from static fields of Dia03ActTime, shows the GIF, and counts down timePause seconds
 * on a progress bar and a text counter. Every click handler and onPause change the shared flags
 * isPaused and isCanceled. Each running timer checks those flags on every tick and cancels itself,
 * keeping the time left in timeRemaining. The countdown's end and Right load M4, Left loads M3,
 * and the "voz" and "pito" preferences gate the speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment
{
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Pause, Info, Left, Right and onPause set this. It takes effect on the timer's next 100 ms
     * tick, not at the moment of the click.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving toward another exercise. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. With duration 30 and a pause at 12400 ms,
     * Continue starts a new timer from 12400 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise, spoken when Left is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the previous exercise and 04 this one. Dia03ActTime must hold these values
        // before the view is created.
        ejercicio0Name = Dia03ActTime.ejercicio03;
        ejercicioName = Dia03ActTime.ejercicio04;
        ejercicioDesc = Dia03ActTime.desc04;
        ejercicioGif = Dia03ActTime.gif04;
        ejercicioVideo = Dia03ActTime.video04;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img4 = view.findViewById(R.id.ejer4);
        img4.setImageResource(R.drawable.ic_ejercicios);
        // Tints the fourth step marker dark red. The height of 100 is in pixels and is set before
        // the first layout pass.
        img4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //seteando altura a las imagenes
        img4.getLayoutParams().height = 100;

        // Final copies for the Info handler. They keep the values as they were when the view was
        // created.
        final String title = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);

        // Info pauses both the GIF and the countdown, then opens DetailActCls with the extras
        // titulo, desc, gif and video.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView tvTitPause = view.findViewById(R.id.textPausa);
        tvTitPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string. Otherwise Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward its other end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /* Tiemp de Duracion */
        long durationInMillis = duration * 1000;

        // Pause only raises the flag and speaks a prompt. The timer stops itself on its next tick,
        // and timeRemaining keeps its value.
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        // Left and Right set both flags before swapping fragments, so the old timer stops ticking
        // in the background.
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M3());
            }
        });

        /* Ejercicio Actual */
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M4());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Continue starts a new timer from timeRemaining. When it ends it loads M4 directly,
        // without the whistle or spoken name that the first timer plays.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel(); //cancela el CountDownTimer
                        }else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        //for one time only
        new CountDownTimer(durationInMillis, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer has no outside reference, so cancelling from inside onTick is the only
                // way pause and navigation stop it.
                if(isPaused || isCanceled){
                    cancel(); //cancela el CountDownTimer
                }else {
                    // Integer division truncates, so 29999 ms shows as 29.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Divides by duration*10, so the bar counts down from 100 to 0. With duration
                    // 30 the divisor is 300: 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override //cuando llega a 0 hace esto
            public void onFinish() {

                // Both preferences default to true when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF. The countdown resumes only through Continue, because onPause
        // leaves isPaused true.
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
        // Leaving the screen pauses the timer at its next tick, so the user must press Continue on
        // return.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity. getActivity() needs the
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
