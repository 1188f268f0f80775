/*
 * Runs the fifteenth and last timed exercise of the Dia24 plan. It shows the exercise and its
 * animation and counts Dia24.timeSerie seconds down on a readout and a bar. When the count ends,
 * it shows and speaks the end text, whistles and opens MFinal. Timers and click handlers share
 * isPaused, isCanceled and timeRemaining: any handler that sets a flag makes the running timer
 * stop on its next tick, and continue starts a new timer from what was left. With no exercise
 * after this one, the right arrow is hidden and only the left arrow, which leads to P15, remains.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.activity.MFinal;

public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds. Because every tick divides by duration * 10, it must not be zero.
     */
    private int duration;
    private SharedPreferences sharedPref;//Preferencias de voz y pito
    /**
     * Unlike the earlier screens, this one has no next-exercise name, because the set ends in
     * MFinal.
     */
    String ejercicio,desc,gif,video;
    /**
     * Checked on every tick. Pause, the info panel, onPause and the left arrow set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow, so a timer still counting down cannot reach onCountdownFinish
     * and open MFinal after the user has moved away.
     */
    private boolean isCanceled = false;
    /**
     * The millisecond count from the last unpaused tick, used as the length of the timer that
     * continue starts. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 15 of Dia24's static fields supplies everything shown on this screen.
        ejercicio = Dia24.ejercicio15;
        desc = Dia24.desc15;
        gif = Dia24.gif15;
        video = Dia24.video15;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final values that the info listener captures for DetailActCls's extras.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView start = (ImageView)rootView.findViewById(R.id.ejer15);
        start.setImageResource(R.drawable.ic_tool_8);
        // The assigned height is measured in pixels.
        start.getLayoutParams().height=100;
        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.info);
        // Showing the details stops the gif and raises isPaused, so the countdown ends at its next
        // tick and needs continue to resume.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });
        // Inicializa el SharedPreferences por defecto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For "20", the set lasts 20000 ms. Text that is not a plain integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView continuar = (ImageView)rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer of timeRemaining ms, because the
        // previous timer canceled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(
                        timeRemaining,
                        100
                ) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Set length left as 0–100. With duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Once a flag is set, the next tick only cancels this timer and leaves
                            // the views and timeRemaining unchanged.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts default to on when "voz" has never been stored.
                if(sharedPref.getBoolean("voz", true)){
                    String smn_Weiter_txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(smn_Weiter_txt);
                }
            }
        });

        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);
        // The tap only raises isPaused; the running timer cancels itself at its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String smn_Pausa_txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(smn_Pausa_txt);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView)rootView.findViewById(R.id.left);
        ImageView right = (ImageView)rootView.findViewById(R.id.right);
        // Left speaks this exercise's name and returns to P15, raising isCanceled first so the old
        // timer cannot open MFinal.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String smn_Pausa_txt = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(smn_Pausa_txt+text);
                }
                loadFragment(new P15());
            }
        });

        // Hidden with GONE, so the arrow also gives up its layout space; no listener is attached.
        right.setVisibility(View.GONE);

        // Assigned before the timer below starts, because onTick and onCountdownFinish use the bar
        // and the readout and the handlers call ttsManager.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar empties toward the far side as the value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializa el temporizador
        new CountDownTimer(
                duration * 1000,
                100
        ) {
            // The full-length countdown begins as soon as the view is built.
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }


    /**
     * Brings the animation back; the countdown stays stopped until continue is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * A paused fragment raises isPaused, so the countdown stops at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the set: empties the bar, shows R.string.end, and stops the gif. It whistles unless
     * "pito" is false, speaks the same end text unless "voz" is false, and then replaces this
     * fragment with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String smn_end_txt = getResources().getString(R.string.end);
            ttsManager.initQueue(smn_end_txt);
        }
        MFinal endFragment = new MFinal();
        loadFragment(endFragment);
    }

    /**
     * Puts the given fragment into content_main in place of this one. getActivity() must not be
     * null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
