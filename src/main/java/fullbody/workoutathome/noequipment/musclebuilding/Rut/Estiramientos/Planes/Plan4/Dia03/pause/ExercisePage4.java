/*
 * Runs the timed rest screen that comes before the exercise stored in Dia03's 04 fields. It shows
 * that exercise's name and gif, then counts down Dia03.timePause seconds on a label and a rotated
 * progress bar. When the time runs out it replaces itself with M4. The left button goes to M3 and
 * the right button skips to M4. The click handlers, onPause and each timer coordinate through the
 * isPaused/isCanceled flags, which a timer reads on every tick. timeRemaining carries the
 * remaining time so the continue button can start a new timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M4;

public class ExercisePage4 extends Fragment {
    /**
     * Pause length in seconds taken from Dia03.timePause. The progress divisor is built from it,
     * so a value of 0 cannot be used.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes a running timer cancel itself on its next tick rather than update the
     * label and bar.
     */
    private boolean isPaused = false,isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Updated only by ticks that run unpaused, and read by the continue button as the starting
     * length of its new timer.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout de ClaseEjercicio
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds Dia03.ejercicio03, announced when moving back to M3; the remaining
        // fields describe the exercise that follows this pause.
        ejercicio0Name = Dia03.ejercicio03;
        ejercicioName = Dia03.ejercicio04;
        ejercicioDesc = Dia03.desc04;
        ejercicioGif = Dia03.gif04;
        ejercicioVideo =  Dia03.video04;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(this.ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);
        ImageView ejercicioImage = v.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the ejer4 icon dark red while keeping its shape, and its height is fixed at
        // 100 pixels.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark ), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height =100;
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Stopping the gif and setting isPaused halts the countdown before the detail screen
        // opens. The final copies above supply the "titulo", "desc", "gif" and "video" extras.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause parses as an int.
        this.duration = Integer.parseInt(Dia03.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Computed as an int product before widening; for example, a 45-second pause gives 45000
        // ms.
        final long Total =  this.duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        // Pausing sets only isPaused; the active timer notices on its next 100 ms tick and
        // cancels, leaving timeRemaining as it was.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pause_sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause_sound);
                }
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Both flags are set so the current timer cancels and never reaches its own onFinish,
        // which would load M4 on top of M3.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicio0name = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0name);
                }
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Skipping announces the upcoming exercise name when "voz" is enabled (default true) and
        // stops the timer the same way before loading M4.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                M4 fragment = new M4();
                loadFragment(fragment); //Enviar ejercicio al siguiente
            }
        });
        // Reanudar el contador desde el tiempo restante
        ImageView continuar = v.findViewById(R.id.continuar);
        // Resuming needs a brand-new timer because the old one has cancelled itself. For example,
        // if it stopped at 8300 ms, the new one counts 8300 ms down to M4.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String pause_sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause_sound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining hundredths of the full pause: with a duration of 45 the
                            // divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // This resumed timer moves on to M4 without the whistle, the speech or the bar
                    // reset done by the first timer.
                    public void onFinish() {
                        M4 fragment = new M4();
                        loadFragment(fragment);//Enviar ejercicio al siguiente
                    }
                };
                countDownTimer.start();
            }
        });
        // The initial countdown covers the whole pause and starts before the view is returned.
        CountDownTimer countDownTimer = new CountDownTimer(Total, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            // On completion it plays the whistle if "pito" is set (default true), speaks the next
            // exercise name if "voz" is set, empties the bar and then replaces itself with M4.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                progressBar.setProgress(0);
                M4 fragment = new M4();
                loadFragment(fragment);//Enviar ejercicio al siguiente
            }
        };
        countDownTimer.start();
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes on every return to view, but the countdown only resumes through the
        // continue button.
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
        // Stops the countdown whenever the fragment loses the foreground, for example while the
        // detail screen is open.
        isPaused = true;
    }

    //Funcion que cambia el fragmento
    public void loadFragment(Fragment fragment){
        // Replaces the host activity's content_main container with the given fragment. It relies
        // on getActivity() being non-null, so it must only be called while the fragment is
        // attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}
