/*
 * A countdown screen that leads into exercise 13 of the PainEnt01 routine. onCreateView reads the
 * exercise texts, GIF and video links and the pause length from PainEnt01 static fields, wires the
 * buttons and starts a timer that, when it runs out, replaces this fragment with M12. The buttons
 * and the timer ticks share three fields. isPaused and isCanceled tell a running timer to cancel
 * itself at its next tick. timeRemaining holds where a restarted timer begins. The "voz" and
 * "pito" preferences, both true when unset, gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds PainEnt01.ejercicio11 and is spoken only when the left button leaves
     * for M11. The other four describe slot 12.
     */
    String  ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Every tick of whichever timer is running reads these flags, so setting either one stops the
     * countdown within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Each unpaused tick updates this to the milliseconds left. It stays 0 until the first tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = PainEnt01.ejercicio11;
        ejercicioName = PainEnt01.ejercicio12;
        ejercicioDesc = PainEnt01.desc12;
        ejercicioGif= PainEnt01.gif12;
        ejercicioVideo= PainEnt01.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageE = view.findViewById(R.id.ejer12);
        imageE.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it fully in the dark red color.
        imageE.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final int imageHeight = 100;
        ViewGroup.LayoutParams layoutParams =  imageE.getLayoutParams();
        // The value is in pixels and applies when the view is first laid out.
        layoutParams.height = imageHeight;
        // The listener below sends these local copies as its extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout imageT = view.findViewById(R.id.info);
                imageT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // Opening the detail screen pauses the countdown. Coming back does not
                        // restart it; only the continue button does.
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                });

        TextView nombre = view.findViewById(R.id.textPausa);
        nombre.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds, or parseInt throws NumberFormatException
        // and the view is never created.
        duration = Integer.parseInt( PainEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as the time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms for the first timer.
        long millisecondsDuration = duration* 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer notices it on its next tick and cancels
                // itself, leaving timeRemaining at the last value shown.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView mejor = view.findViewById(R.id.left);
        mejor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well keeps the old timer from later reaching onFinish and
                // replacing the fragment a second time.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);}

                Fragment mejorFragment = new M11();
                loadFragment(mejorFragment);
            }
        });

        ImageView peor = view.findViewById(R.id.right);
        peor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment peorFragment = new M12();
                loadFragment(peorFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The timer resumes from the last ticked value, not from the full duration. Its
                // onFinish goes straight to M12, with no whistle, no spoken name and no progress
                // reset.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining milliseconds are scaled to a share of the whole. With
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 30000
                            // ms gives 100.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here, instead of only skipping the update, keeps a paused
                            // or left-behind timer from ever firing onFinish.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        Fragment nextFragment = new M12();
                        loadFragment(nextFragment);
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisecondsDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // This runs only when the first timer ends without a pause, since any pause
                // cancels it first.
                boolean square = sharedPref.getBoolean("pito", true);
                if(square) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // The bar is cleared so it does not stay at the small value of the last tick.
                progressBar.setProgress(0);
                Fragment nextFragment = new M12();
                loadFragment(nextFragment);
            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is visible. onStop halts it again.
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
        // Leaving the foreground also pauses the countdown. After coming back, the continue button
        // is needed to restart it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must not be
        // called after it has been removed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
