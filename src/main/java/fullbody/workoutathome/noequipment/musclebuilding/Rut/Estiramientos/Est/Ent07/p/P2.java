/*
 * Shows the rest countdown before the third exercise of the WEnt07 routine. It reads that
 * exercise's name, description, GIF and video from WEnt07's static fields, and the pause length in
 * seconds from WEnt07.timePause. A CountDownTimer ticks every 100 ms, writing whole seconds to the
 * timer text and a scaled value to the progress bar; when it finishes it whistles, speaks the
 * exercise name and replaces the content with M2. Pause, info, left, right and onPause set the
 * shared isPaused and isCanceled flags, which make the running timer cancel itself on its next
 * tick. Continue clears the flags and starts a new timer from timeRemaining, while left and right
 * jump straight to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when the left button goes back;
     * the other strings describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Every timer tick reads both flags; setting either makes the running timer cancel itself at
     * its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, which continue resumes from; it stays 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt07.ejercicio01;
        ejercicioName = WEnt07.ejercicio02;
        ejercicioDesc = WEnt07.desc02;
        ejercicioGif = WEnt07.gif02;
        ejercicioVideo = WEnt07.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second slot of the routine's exercise icons in dark red and 100 px tall,
        // showing where this pause sits.
        ImageView ejercicio1 = view.findViewById(R.id.ejer2);
        ejercicio1.setImageResource(R.drawable.ic_ejercicios);
        ejercicio1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio1.getLayoutParams().height=100;

        // Snapshots of the current exercise, handed to the detail screen as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the GIF and pauses the countdown; the user
                // resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Sounds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timer
        duration = Integer.parseInt(WEnt07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is whole seconds parsed from WEnt07.timePause, and a non-numeric value throws
        // NumberFormatException; times 1000 gives the start in ms, so 10 s becomes 10000 ms,
        // ticked every 100 ms.
        final long[] milliseconds = {duration*1000};
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds[0],100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long millisecond = millisUntilFinished;
                    // Integer division floors the seconds shown, so 9900 ms left displays 9.
                    textView.setText(String.valueOf(millisecond/1000));

                    // Dividing the ms left by duration*10 scales it to 0–100 of the full pause;
                    // with duration 10, 5000 ms left gives 5000/100 = 50.
                    int progress = (int) (millisecond / (duration * 10));
                    progressBar.setProgress(progress);

                    // Kept so continue can restart the countdown from this point.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Once paused or cancelled, the timer stops itself here instead of updating
                    // the view.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are on unless the "pito" and "voz" preferences have been set
                // to false.
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)){
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };

        ImageView pauseLay = (ImageView) view.findViewById(R.id.pausa);
        pauseLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer stops at its next tick, and timeRemaining keeps the last shown
                // value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
            }
        });

        ImageView leftLay = (ImageView) view.findViewById(R.id.left);
        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself at its next tick
                // instead of reaching onFinish.
                isPaused = true;
                isCanceled = true; // Establecer la bandera de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, to match the move back to M1.
                    String say = ejercicio0Name;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M1());
            }
        });

        ImageView rightLay = (ImageView) view.findViewById(R.id.right);
        rightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the same cancellation as left, then it speaks this
                // exercise and loads M2 at once.
                isPaused = true;
                isCanceled = true; // Establecer la bandera de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M2());
            }
        });

        ImageView contLay = (ImageView) view.findViewById(R.id.continuar);
        contLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
                // Clears both flags before the new timer starts; otherwise its first tick would
                // cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer la bandera de cancelación

                // A fresh timer resumes from timeRemaining, and unlike the first one its onFinish
                // loads M2 without whistle or voice. Progress still scales by the full duration,
                // so the bar carries on from where it stopped.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long millisecond = millisUntilFinished;
                            textView.setText(String.valueOf(millisecond/1000));

                            int progress = (int) (millisecond / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it.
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
        // Leaving the foreground also pauses the countdown; onStart restarts only the GIF, so the
        // timer waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; the fragment must be
        // attached, since getActivity() is used.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
