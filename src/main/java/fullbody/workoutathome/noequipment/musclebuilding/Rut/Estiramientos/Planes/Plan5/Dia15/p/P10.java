/*
 * Shows a timed rest screen before the entry held in Dia15's ejercicio10, desc10, gif10 and
 * video10 fields, and counts down Dia15.timePause seconds. A CountDownTimer ticking every 100 ms
 * writes the whole seconds left and a progress value, saves the remaining milliseconds in
 * timeRemaining, and when it runs out loads M10. The pause, info, back and skip controls and
 * onPause only set the isPaused or isCanceled flags, and the running timer cancels itself on its
 * next tick when it sees them. Continue builds a new timer from timeRemaining, so pausing and
 * resuming both rely on that shared field.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause; every timer's onTick checks it and cancels
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set by back and skip, which also replace this fragment; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the preceding entry (ejercicio09) and is what the back button
     * announces; the other fields describe the upcoming entry.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia15 statics each time the view is created, so Dia15 must have filled them
        // before this fragment is shown.
        ejercicio0Name = Dia15.ejercicio09;
        ejercicioName = Dia15.ejercicio10;
        ejercicioDesc = Dia15.desc10;
        ejercicioGif = Dia15.gif10;
        ejercicioVideo = Dia15.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 icon dark red and sets its layout height to 100, which is in pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Local copies that the anonymous info listener captures, since it cannot capture
        // reassignable fields by value.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details stops the GIF and sets isPaused, so the countdown halts on
                // its next tick and needs continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration is in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not a plain integer string.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed as its progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "20" gives 20000.
        long millisInFuture = duration * 1000;

        ImageView footer = view.findViewById(R.id.pausa);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                    // Spoken cues play unless the "voz" preference has been stored as false.
                    if(sharedPref.getBoolean("voz", true)){
                        String number = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(number);
                    }
            }
        });

        ImageView repetir = view.findViewById(R.id.left);
        repetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel on its next tick instead of continuing
                // toward its own onFinish.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String number = ejercicio0Name;
                    ttsManager.initQueue(number);
                }
                // Back goes to M9 and announces the preceding name rather than this one.
                loadFragment(new M9());
            }
        });

        ImageView omitir = view.findViewById(R.id.right);
        omitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String number = ejercicioName;
                    ttsManager.initQueue(number);
                }
                // Skip jumps straight to M10, the same fragment the countdown reaches when it
                // ends.
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String number = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(number);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared, or the new timer's first tick would cancel it;
                // resuming with 12400 ms saved runs about 12.4 s more.
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress = millis / (duration * 10): with duration 30 and 15000 ms
                            // left, 15000 / 300 = 50, so the value falls from at most 100 toward
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle or spoken
                        // name before moving on.
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is set this tick cancels, leaving timeRemaining at the value from
                // the last active tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                    // The whistle plays unless the "pito" preference has been stored as false.
                    if(sharedPref.getBoolean("pito", true)){
                             SoundPool.playWhistle(getContext());
                     }
                    if(sharedPref.getBoolean("voz", true)){
                        String number = ejercicioName;
                        ttsManager.initQueue(number);
                    }

                // The last tick can leave a value above 0 (duration 1 with 150 ms left gives 15),
                // so the bar is emptied here.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; getActivity() is dereferenced,
     * so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
