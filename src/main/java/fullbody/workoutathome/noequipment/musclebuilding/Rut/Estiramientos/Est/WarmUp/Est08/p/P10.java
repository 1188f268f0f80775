/*
 * Runs the rest countdown shown before exercise eleven of this warm-up. It reads the previous and
 * current exercise names, description, GIF, video and the pause length in seconds from static
 * fields of WaEnt08. onCreateView builds the screen and starts a timer that ticks every 100 ms,
 * writing the whole seconds left and a progress value and saving the milliseconds left in
 * timeRemaining. The buttons and onPause only set isPaused or isCanceled, and the running timer
 * sees the flag on its next tick and cancels itself. Continue starts a fresh timer from
 * timeRemaining, and every move forward or back goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps.M9;

public class P10 extends Fragment {
    /**
     * Pause length in seconds, kept so each tick can scale the milliseconds left into a progress
     * value.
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
     * Set by pause, info, navigation and onPause; each timer checks it at every tick and cancels
     * itself, so a stop takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, the starting point for the timer that the
     * continue button creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ejerciciopauseView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt08.ejercicio09;
        ejercicioName = WaEnt08.ejercicio10;
        ejercicioDesc = WaEnt08.desc10;
        ejercicioGif = WaEnt08.gif10;
        ejercicioVideo = WaEnt08.video10;


        TextView tituloRutina = ejerciciopauseView.findViewById(R.id.titulo);
        tituloRutina.setText(ejercicioName);

        gifImageView = ejerciciopauseView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewGrupo = ejerciciopauseView.findViewById(R.id.ejer10);
        imageViewGrupo.setImageResource(R.drawable.ic_ejercicios);
        imageViewGrupo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp, so the icon's physical size changes with screen
        // density.
        imageViewGrupo.getLayoutParams().height = 100;

        // The info listener captures these local copies and sends them as the extras titulo, desc,
        // gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoLayout = ejerciciopauseView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown, and returning does not
                // restart it; only the continue button does, though onStart resumes the GIF.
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
        // timePause holds whole seconds as text; a value that is not a number makes parseInt throw
        // NumberFormatException before the view is returned.
        int duration_data =  Integer.parseInt(WaEnt08.timePause);
        duration = duration_data;

        progressBar = ejerciciopauseView.findViewById(R.id.progressBar);
        // Turns the bar half round so that, as progress falls toward zero, the fill empties from
        // the other side.
        progressBar.setRotation(180);
        textView = ejerciciopauseView.findViewById(R.id.timer);
        //textoVoz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the first timer, e.g. a timePause of 30 gives
        // 30000.
        long duration_proBar = duration_data*1000;

        ImageView pausa = ejerciciopauseView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on unless the "voz" preference has been set to false, and the
                // same check guards every announcement in this fragment.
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
                // Setting both flags makes any running timer cancel itself at its next tick
                // instead of counting on after the fragment is swapped.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    String ejercicio0Name2 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name2);
                }
                // Goes back to M9 after announcing the previous exercise's name; the transaction
                // adds no back stack entry.
                loadFragment(new M9());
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
                loadFragment(new M10());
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
                // Clears both flags before the new timer starts, otherwise its first tick would
                // see a flag and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the milliseconds saved at the last tick, e.g. a pause at 12400 ms
                // shows 12 and counts on from there, and its ticks keep updating timeRemaining so
                // a later pause works the same way.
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

                        // Maps the time left onto a 0 to 100 scale: with duration 30 the divisor
                        // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path moves to M10 with no whistle
                        // and no spoken name.
                        loadFragment(new M10());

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
                    // The whistle plays unless the "pito" preference has been set to false.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        };
        countDownTimer.start();

        return ejerciciopauseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including on return from the
        // detail screen, even while the countdown stays stopped.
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
        // Leaving the screen stops the countdown through the same flag, so it stays halted until
        // continue is tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container; it calls getActivity, so
     * the fragment must still be attached when a button or timer reaches it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
