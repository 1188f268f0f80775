/*
 * Runs the thirteenth timed exercise of the Dia24 plan. It shows the exercise name and animation,
 * counts down Dia24.timeSerie seconds on a text readout and a progress bar, and when time runs out
 * it whistles, speaks the next exercise's name and replaces itself with P14. The two timers and
 * the click handlers share isPaused, isCanceled and timeRemaining. A handler that sets either flag
 * makes the running timer cancel itself on its next tick, and continue starts a new timer from the
 * saved remainder. The left and right arrows jump to P13 or P14 and mark the timer canceled, so it
 * never finishes on its own.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P14;

public class M13 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the set in whole seconds. The first timer runs for duration * 1000 ms and each
     * tick divides by duration * 10, so the value must be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;//Preferencias de voz y pito
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Set by pause, by the info panel, by onPause and by both arrows, and cleared only by
     * continue. Each tick checks it before touching the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, which leave this screen; continue clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. It stays 0 until the first
     * such tick, so a continue tap before then starts a timer of zero length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Dia24's static fields each time the view is created. Slot 13 describes this
        // exercise and slot 14 is only used to name the next one aloud.
        ejercicio = Dia24.ejercicio13;
        desc = Dia24.desc13;
        gif = Dia24.gif13;
        video = Dia24.video13;
        ejercicioNext = Dia24.ejercicio14;
        // Final copies captured by the info panel's listener and sent as extras to DetailActCls.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        ImageView start = (ImageView)rootView.findViewById(R.id.ejer13);
        start.setImageResource(R.drawable.ic_tool_8);
        // The height in layout params is in pixels, not dp.
        start.getLayoutParams().height=100;
        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.info);
        // Opening the details screen stops the gif and sets isPaused, so the countdown cancels
        // itself on its next tick. Coming back does not restart it: onStart restarts only the gif,
        // and continue must be tapped.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                Intent intent = new Intent(getContext(), DetailActCls.class);
                isPaused = true;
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

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer; for
        // example, "30" gives a 30000 ms set.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView continuar = (ImageView)rootView.findViewById(R.id.continuar);
        // Resume clears both flags and starts a fresh timer for timeRemaining, because the paused
        // timer has already canceled itself rather than waiting.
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
                            // Integer division truncates, so 2999 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full set still left, from 100 down to 0. With duration
                            // 30 the divisor is 300, so 30000 ms left gives 100 and 12000 ms gives
                            // 40. The resumed timer uses the same divisor, so the bar carries on
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // The first tick after a pause or an arrow tap stops this timer
                            // without updating the views or timeRemaining.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // A missing "voz" key counts as enabled; "pito" uses the same default.
                if(sharedPref.getBoolean("voz", true)){
                    String smn_Weiter_txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(smn_Weiter_txt);
                }
            }
        });

        // Pausing only sets the flag and speaks. The timer keeps going until its next tick sees
        // isPaused and cancels itself.
        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);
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
        // Both arrows set isCanceled as well as isPaused, so the current timer stops instead of
        // reaching onCountdownFinish and loading a second fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String smn_Pausa_txt = getResources().getString(R.string.pausa);
                    // Left announces this exercise's own name, while right announces
                    // ejercicioNext.
                    String text = ejercicio;
                    ttsManager.initQueue(smn_Pausa_txt+text);
                }

                // Left goes to P13; right goes to P14, the same screen the finished timer opens.
                loadFragment(new P13());
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String smn_Pausa_txt = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(smn_Pausa_txt+text);
                }

                loadFragment(new P14());
            }
        });

        // The bar, the readout and the TTSManager are assigned after the listeners are set but
        // before the first timer starts, because onTick, onCountdownFinish and the handlers all
        // use them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so as its value falls from 100 to 0 it shrinks toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializa el temporizador
        new CountDownTimer(
                duration * 1000,
                100
        ) {
            // This first timer starts as soon as the view is created and covers the whole set.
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
     * Only the animation restarts here; the countdown stays stopped until continue is tapped.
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
     * Leaving the screen sets isPaused, so the countdown stops on its next tick and has to be
     * resumed with continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * At the end of the set, this empties the bar and whistles if "pito" allows. If "voz" allows,
     * it speaks the pause string followed by the next exercise's name, then replaces this fragment
     * with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(pausa+text);
        }
        P14 pauseFragment = new P14();
        loadFragment(pauseFragment);
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() returns null
     * once the fragment is detached, so this must run while it is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
