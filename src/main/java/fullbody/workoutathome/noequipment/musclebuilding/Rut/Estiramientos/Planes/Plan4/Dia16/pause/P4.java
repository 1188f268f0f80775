/*
 * Runs the rest countdown shown before the fourth exercise of the Dia16 day. It reads the upcoming
 * exercise's name, description, GIF and video from static fields of Dia16, and the rest length
 * from Dia16.timePause. onCreateView builds the screen and starts a countdown that ticks every 100
 * ms. The pause, back, forward and continue buttons, the info panel and onPause reach that
 * countdown only through the shared isPaused and isCanceled flags and the timeRemaining field.
 * When the countdown ends, or forward is pressed, loadFragment swaps in M4; back swaps in M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * No timer is ever stored in a field, so these flags are the only way to stop one: each tick
     * checks them and the timer cancels itself when either is set.
     */
    private boolean isPaused, isCanceled;
    /**
     * Milliseconds left as of the last running tick; continue restarts from this value, and it is
     * still 0 if continue is pressed before any tick has run.
     */
    private long  timeRemaining;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    public P4() {
        this.isPaused     = false;
        this.isCanceled   = false;
        this.timeRemaining= 0;
        this.ttsManager   = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the exercise before this rest and 04 the one after it, matching the M3 and
        // M4 fragments used for back and forward.
        ejercicio0Name = Dia16.ejercicio03;
        ejercicioName  = Dia16.ejercicio04;
        ejercicioDesc  = Dia16.desc04;
        ejercicioGif   = Dia16.gif04;
        ejercicioVideo = Dia16.video04;



        //titulo
        final TextView tv    = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //indicador del ejercicio actual
        ImageView genero = view.findViewById(R.id.ejer4);
        // Marks the fourth slot in the row of exercise indicators by tinting it red and forcing
        // its height to 100 pixels.
        genero.setImageResource(R.drawable.ic_ejercicios);
        genero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        genero.getLayoutParams().height = 100;
        //info
        final String titu  = ejercicioName;
        final String desc  = ejercicioDesc;
        final String gif   = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout videoicon = view.findViewById(R.id.info);
        videoicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown so the rest does not run out
                // while the user reads; they must press continue to resume it.
                isPaused = true;
                gifImageView.stopAnimation();
                Intent detailintent = new Intent(getContext(), DetailActCls.class);
                detailintent.putExtra("titulo", titu);
                detailintent.putExtra("desc", desc);
                detailintent.putExtra("gif", gif);
                detailintent.putExtra("video", video);
                startActivity(detailintent);
            }
        });



        //textview
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);
        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duracion
        duration = Integer.parseInt(Dia16.timePause);
        // Pregressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        // Timer text
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Despite the name this is milliseconds, e.g. a timePause of "30" gives 30000;
        // Integer.parseInt above throws NumberFormatException if timePause is not a plain integer.
        long totalSeconds = duration * 1000;



        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only raises the flag: the running timer sees it on its next tick, at most 100 ms
                // later, cancels itself and leaves timeRemaining at the last value it saved.
                isPaused = true;
                gifImageView.stopAnimation();
                // Voice prompts stay on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String parar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(parar);
                }
            }
        });



        //atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused   = true;
                // isCanceled is set as well, so the countdown cancels on its next tick instead of
                // running on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String totalExerciseNam = ejercicio0Name;
                    ttsManager.initQueue(totalExerciseNam);
                }
                // Going back lands on M3, the previous exercise, and announces that exercise's
                // name.
                loadFragment(new M3());
            }
        });
        //adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused   = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String totalExerciseNam = ejercicioName;
                    ttsManager.initQueue(totalExerciseNam);
                }
                // Skipping ahead lands on M4 early, the same screen the finished countdown leads
                // to.
                loadFragment(new M4());
            }
        });



        //continuar
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused   = false;
                isCanceled = false;

                // A fresh timer resumes from timeRemaining. When it finishes it goes straight to
                // M4, without the whistle or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the remaining time to a 0 to 100 value: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int i = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(i);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });



        // Starts as soon as the view is built, so the rest counts down without any user action.
        new CountDownTimer(totalSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String totalExerciseNam = ejercicioName;
                    ttsManager.initQueue(totalExerciseNam);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the screen, e.g. for DetailActCls or another app, pauses the countdown through
        // the shared flag.
        isPaused   = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; getActivity() is null
     * once the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the current fragment with the new fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
