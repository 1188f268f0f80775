/*
 * Runs the rest countdown shown before exercise twelve's slot, using WaEnt08's fields for exercise
 * ten as the previous name and exercise eleven as the current one. onCreateView loads the title,
 * GIF and pause length, then starts a timer ticking every 100 ms that shows whole seconds, sets
 * the progress bar and records the milliseconds left. Pause, info, navigation and onPause raise
 * isPaused or isCanceled, which the timer checks on each tick before cancelling itself. The
 * continue button builds a new timer from the recorded time, and moves back to M10 or forward to
 * M11 go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M11;

public class P11 extends Fragment {
    /**
     * Pause length in seconds; every tick divides by ten times this value to get progress.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared stop signal for both timers, raised by pause, info, navigation and onPause and
     * cleared only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs; continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ejerciciopauseView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt08.ejercicio10;
        ejercicioName = WaEnt08.ejercicio11;
        ejercicioDesc = WaEnt08.desc11;
        ejercicioGif = WaEnt08.gif11;
        ejercicioVideo = WaEnt08.video11;


        TextView tituloRutina = ejerciciopauseView.findViewById(R.id.titulo);
        tituloRutina.setText(ejercicioName);

        gifImageView = ejerciciopauseView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewGrupo = ejerciciopauseView.findViewById(R.id.ejer11);
        imageViewGrupo.setImageResource(R.drawable.ic_ejercicios);
        imageViewGrupo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this icon is 100 pixels tall whatever the screen
        // density.
        imageViewGrupo.getLayoutParams().height = 100;

        // These snapshots of the fields feed the detail screen's titulo, desc, gif and video
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoLayout = ejerciciopauseView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open and stays stopped on return
                // until continue is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textViewPausa = ejerciciopauseView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, so the view is
        // never returned.
        int duration_data =  Integer.parseInt(WaEnt08.timePause);
        duration = duration_data;

        progressBar = ejerciciopauseView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the shrinking progress drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = ejerciciopauseView.findViewById(R.id.timer);
        //textoVoz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown, e.g. a timePause of 20 gives 20000.
        long duration_proBar = duration_data*1000;

        ImageView pausa = ejerciciopauseView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Every announcement checks the "voz" preference, which defaults to true when
                // unset.
                if(sharedPref.getBoolean("voz",true) == true){
                    String resxp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resxp);
                }

            }
        });

        ImageView anterior = ejerciciopauseView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so that a timer still running cancels itself on its next tick
                // instead of counting behind the next fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    String ejercicio0Name2 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name2);
                }
                // Returns to M10 after speaking the previous exercise's name; with no back stack
                // entry, Back does not lead back here.
                loadFragment(new M10());
            }
        });

        ImageView siguiente = ejerciciopauseView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                // Skips the remaining rest and opens M11, speaking this exercise's name.
                loadFragment(new M11());
            }
        });

        ImageView continuar = ejerciciopauseView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true) == true){
                    String resxp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resxp);
                }
                // The flags must be cleared before start, or the new timer would cancel itself on
                // its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last recorded tick, e.g. stopped at 8700 ms the display reads
                // 8 and the countdown continues from 8700.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused or canceled and stop the CountDownTimer if needed
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }

                        // Update the text

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Scales time left to 0 to 100: with duration 20 the divisor is 200, so
                        // 20000 ms gives 100 and 10000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume goes to M11 without the whistle or spoken
                        // name that the first timer's finish gives.
                        loadFragment(new M11());

                    }
                };
                countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(duration_proBar, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }

                // Update the text
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Reset the progress bar and move to the next exercise
                if(sharedPref.getBoolean("pito",true) == true){
                    // The whistle is skipped only when the "pito" preference is false.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                // Resets the bar before the swap so it does not keep the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        };
        countDownTimer.start();

        return ejerciciopauseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, even if the countdown is
        // still halted.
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
        // Stop the GifImageView when the fragment is paused
        gifImageView.stopAnimation();
        // The timer stops when the user leaves, and it does not resume on its own when they
        // return.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; getActivity is used, so this must
        // run while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
