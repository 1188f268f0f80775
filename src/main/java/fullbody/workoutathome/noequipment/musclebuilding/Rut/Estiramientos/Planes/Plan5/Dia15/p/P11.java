/*
 * Shows a timed rest screen before the entry held in Dia15's ejercicio11, desc11, gif11 and
 * video11 fields, and counts down Dia15.timePause seconds. A CountDownTimer ticking every 100 ms
 * shows the whole seconds left and a progress value, keeps the remaining milliseconds in
 * timeRemaining, and when it runs out loads M11. Pause, info, back, skip and onPause work only by
 * setting isPaused or isCanceled, which the running timer checks on each tick before cancelling
 * itself. Continue starts a new timer from timeRemaining, so that field carries the countdown
 * across a pause.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M11;

public class P11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every onTick; set by pause, info, back, skip and onPause, and cleared only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Set by back and skip just before they replace this fragment, so the old countdown cancels on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continue restarts from it, and it
     * is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the preceding entry (ejercicio10), which back announces; the others
     * describe the upcoming entry.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia15 statics on every view creation, so those fields must be filled before
        // this fragment appears.
        ejercicio0Name = Dia15.ejercicio10;
        ejercicioName = Dia15.ejercicio11;
        ejercicioDesc = Dia15.desc11;
        ejercicioGif = Dia15.gif11;
        ejercicioVideo = Dia15.video11;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer11 icon dark red and sets its layout height to 100 pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Copies captured by the anonymous info listener below.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLinear = view.findViewById(R.id.info);
        infoLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown on its next tick while
                // the details screen is open.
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
        // Seconds; parseInt throws NumberFormatException for a timePause that is not a plain
        // integer string.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed while its progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. "45" gives 45000.
        long millisInFuture = duration * 1000;

        ImageView footer = view.findViewById(R.id.pausa);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                    // Voice cues are on unless the "voz" preference is stored as false.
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
                // Setting isCanceled keeps the old timer from running on toward its onFinish once
                // this fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String number = ejercicio0Name;
                    ttsManager.initQueue(number);
                }
                // Back returns to M10 and speaks the preceding name instead of this one.
                loadFragment(new M10());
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
                // Skip loads M11 at once, the same fragment the countdown ends on.
                loadFragment(new M11());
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
                // Clearing both flags lets the new timer run; its first tick would cancel it
                // otherwise.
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
                            // progress = millis / (duration * 10): with duration 20 and 5000 ms
                            // left, 5000 / 200 = 25, so the value falls from at most 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on without the whistle or spoken name that the
                        // initial timer plays.
                        loadFragment(new M11());
                    }
                };
                timer.start();
            }
        });

        // Initial countdown, started immediately on view creation.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                // When a flag is set the tick cancels without writing, so timeRemaining keeps its
                // last active value.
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
                    // Whistle plays unless "pito" is stored as false.
                    if(sharedPref.getBoolean("pito", true)){
                             SoundPool.playWhistle(getContext());
                     }
                    if(sharedPref.getBoolean("voz", true)){
                        String number = ejercicioName;
                        ttsManager.initQueue(number);
                    }

                // Final ticks can leave a small nonzero value (duration 2 with 180 ms left gives
                // 9), so the bar is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown paused by onPause needs continue to run again.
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
        // Pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces content_main with the given fragment; getActivity() is dereferenced, so this only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
