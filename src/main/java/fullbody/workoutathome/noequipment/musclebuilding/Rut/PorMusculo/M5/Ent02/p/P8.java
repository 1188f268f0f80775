/*
 * Shows a rest countdown before the next exercise of this routine, copying that exercise's name,
 * description, GIF and video from static fields of M5_2Activity, along with the name of the
 * exercise before it. onCreateView wires the buttons and starts a countdown of
 * M5_2Activity.timePause seconds. Each tick updates the timer text, the progress bar and
 * timeRemaining; the finish whistles, speaks the name and swaps in M8 through loadFragment. The
 * shared isPaused and isCanceled flags make a running timer cancel itself at its next tick, and
 * the play button resumes by building a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M8;

public class P8 extends Fragment {

   /**
    * These are filled from static fields of M5_2Activity in onCreateView. ejercicio0Name holds the
    * previous exercise's name, which the left button speaks.
    */
   String  ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * The pause, info and navigation buttons and onPause set this flag. The tick handlers check it
     * and cancel their timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, just before they replace the fragment; play clears
     * it again.
     */
    private boolean isCanceled = false;

    /**
     * Holds the last millisUntilFinished seen by a tick, and play starts its new timer from this
     * value. It stays 0 if play is pressed before the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //TODO PROGRAMANDO LOS DATOS PROGRAMABLES DE ACUERDO AL TIPO DE ENTRENAMIENTO
        ejercicio0Name = M5_2Activity.ejercicio07;
        ejercicioName = M5_2Activity.ejercicio08;
        ejercicioDesc = M5_2Activity.desc08;
        ejercicioGif = M5_2Activity.gif08;
        ejercicioVideo = M5_2Activity.video08;

        TextView textView9 = view.findViewById(R.id.titulo);
        textView9.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from whatever ejercicioGif holds. Its animation is started and
        // stopped separately through gifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView9 = view.findViewById(R.id.ejer8);
        imageView9.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but replaces its color with color_rojo_dark.
        imageView9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView9.getLayoutParams();
        // Height is given in pixels and set on the params object the view already holds.
        layoutParams.height = 100;

        // These copies are taken at view creation so the anonymous listener below can capture
        // them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info9 = view.findViewById(R.id.info);
        info9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here makes the countdown stop at its next tick while the detail screen
                // is open. The user must press play to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the four values under these keys.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException. It
        // must also be above zero, because each tick divides by duration * 10.
        duration = Integer.parseInt(M5_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. a timePause of 30 gives 30000.
        long durationMillis = duration * 1000;

        //TODO ACCION DE BOTON PAUSA
        ImageView imgPause = (ImageView) view.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only sets the flag. The running timer cancels itself at its next tick,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                // Voice prompts are on unless the "voz" preference is stored as false, and each
                // spoken line here uses the same check.
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);
                }
            }
        });

        //TODO ACCION DE BOTON ATRAS IZQUIERDA
        ImageView imgLeft = (ImageView) view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replace so the countdown cancels at its next tick
                // instead of reaching its own finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer02Name = ejercicio0Name;
                    // Speaks the previous exercise's name, to match the move back to M7.
                    ttsManager.initQueue(ejer02Name);
                }
                loadFragment(new M7());
            }
        });

        //TODO ACCION DE BOTON ADELANTE DERECHA
        ImageView imgRight = (ImageView) view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer03Name = ejercicioName;
                    ttsManager.initQueue(ejer03Name);
                }
                // Skips the rest of the pause and goes straight to M8, the same fragment the
                // countdown finish shows.
                loadFragment(new M8());
            }
        });


        //TODO ACCION DE BOTON PLAY
        ImageView imgPlay = (ImageView) view.findViewById(R.id.continuar);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title1);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Each press builds a new timer that starts from timeRemaining and ticks every 100
                // ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Condición para que el contador solo se ejecute si no está en pausa y no ha sido cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the full pause still left, from 0 to 100. With
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one only moves on to M8, with no
                        // whistle, voice or progress reset.
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });

        // Built with the full pause length and started at view creation, so the countdown runs as
        // soon as the screen is shown.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Condición para que el contador solo se ejecute si no está en pausa y no ha sido cancelado
                    // Integer division shows whole seconds, e.g. 14900 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Nothing restarts this timer. Resuming goes through the new timer that the
                    // play button builds.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Lógica para cuando la cuenta regresiva finalice
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference is stored as false.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerName02 = ejercicioName;
                    ttsManager.initQueue(ejerName02);
                }
                // Empties the bar before the replace so it does not keep the last tick's value.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts; the countdown does not resume with it.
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
        // Leaving the foreground also pauses the countdown, which stays stopped until play is
        // pressed.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached. commit() schedules the replace rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main, this one included.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
