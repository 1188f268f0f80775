/*
 * Runs the rest countdown shown before exercise 13 of the day, then opens M13. onCreateView loads
 * the exercise data from Dia05ActTime statics, sets up the views, and starts a timer. Its ticks
 * write the seconds, the bar percentage and timeRemaining. The isPaused and isCanceled fields are
 * the only way the countdown is stopped: each tick that finds either flag set cancels its own
 * timer. continuar clears the flags and counts down again from timeRemaining. The arrows jump back
 * to M12 or ahead to M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia05ActTime.timePause. It is used both for the starting
     * milliseconds and for the percentage divisor.
     */
    private int duration;

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Holds exercise 12's name, which is spoken when the left arrow returns to M12.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Shared by the first timer and any timer created by continuar; each checks these flags on
     * every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds seen by an accepted tick; continuar uses it as the new start
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values come from static fields of Dia05ActTime and must already be set when this
        // view is built.
        ejercicio0Name = Dia05ActTime.ejercicio12;
        ejercicioName = Dia05ActTime.ejercicio13;
        ejercicioDesc = Dia05ActTime.desc13;
        ejercicioGif  = Dia05ActTime.gif13;
        ejercicioVideo  = Dia05ActTime.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer13 = root.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        // Changes the pixel height on the view's current LayoutParams object.
        params.height = 100;
        // The click listener captures these final copies of the exercise data read above.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                gifImageView.stopAnimation();
                // The running timer notices this flag on its next tick and cancels, so the rest
                // stays paused after the detail screen closes.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException before any view is
        // timed.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Instanciation the TTS manager class.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of "15", this gives 15 * 1000 = 15000 ms.
        long millisInFuture = duration * 1000;

        CountDownTimer timer =  new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left of the full rest: with duration 15, 6000 ms left gives 6000
                    // / 150 = 40.
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both the "pito" and "voz" preferences default to true, so the sounds play unless
                // they are switched off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String pref1 = ejercicioName;
                    ttsManager.initQueue(pref1);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only marks the pause; the timer itself stops when its next tick reads the flag.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pref2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pref2);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags make the old timer cancel itself on its next tick rather than keep
                // writing to views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pref1 = ejercicio0Name;
                    ttsManager.initQueue(pref1);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M13, speaking the same name that onFinish would
                // speak.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pref1 = ejercicioName;
                    ttsManager.initQueue(pref1);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String pref2= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pref2);
                }
                gifImageView.startAnimation();
                // Clearing both flags is required before starting, or the new timer would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // Starts again from timeRemaining while still dividing by the full duration. For
                // example, 9000 ms left of a 15 s rest shows 60.
                CountDownTimer timer =  new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // The resumed countdown's finish only swaps in M13; it plays no whistle or
                    // voice.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                timer.start();
            }
        });
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays paused if isPaused was set.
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
        // Any pause of the fragment stops the countdown at its next tick, and it resumes only
        // through continuar.
        isPaused = true;
    }

    //Metodo que carga el fragmento que se le pase por parametro
    public void loadFragment( Fragment fragment ) {
        // Relies on getActivity() being non-null, so this must be called while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }

}
