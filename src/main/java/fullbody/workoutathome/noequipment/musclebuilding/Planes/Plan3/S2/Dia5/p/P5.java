/*
 * Shows a timed rest screen before exercise 05 of Dia05ActTime: its name and gif appear, an info
 * panel opens details, and a countdown of Dia05ActTime.timePause seconds runs on a label and a
 * progress bar. When the first countdown finishes, the screen may whistle and speak the exercise
 * name before replacing itself with M5 in content_main. Button handlers, onPause and each timer
 * tick share the isPaused and isCanceled flags, and a tick that finds either flag set cancels its
 * timer. The continue button starts a new timer from timeRemaining, the value the ticks last
 * stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {
    /**
     * One instance per view, initialised in onCreateView and queued to by pause, continue, left,
     * right and the first timer's finish.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left, right and onPause, and lowered only by continue; each timer
     * checks it on every tick and cancels when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons and lowered by continue; it stops any timer still
     * running after leaving.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from timePause; also used in progress as duration * 10 milliseconds per
     * percent.
     */
    private int duration;
    /**
     * Remaining milliseconds from the most recent tick that was not cancelled, read by continue as
     * its starting point.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds ejercicio04 and is announced only when moving left; the rest describe
     * exercise 05.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = Dia05ActTime.ejercicio04;
        ejercicioName = Dia05ActTime.ejercicio05;
        ejercicioDesc = Dia05ActTime.desc05;
        ejercicioGif = Dia05ActTime.gif05;
        ejercicioVideo = Dia05ActTime.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif source string is handed to Glide; playback starts in onStart and after continue.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Tinting with SRC_IN colours only the icon's opaque pixels, marking position 5 in the
        // exercise strip.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        int alt = 100; // Valor en píxeles
        // The 100 is raw pixels written into the existing LayoutParams object, so its size differs
        // with screen density.
        layoutParams.height = alt;

        // These locals are what the info listener captures, so the detail screen gets the values
        // read when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Raising isPaused before opening details makes the countdown cancel on its next
                // tick while the detail activity is shown.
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes the remaining-time fill drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int then widened, e.g. a duration of 45 gives 45000 ms.
        long time = duration * 1000;

        ImageView pausaa = view.findViewById(R.id.pausa);
        pausaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the gif and sets the flag; timeRemaining keeps the last ticked
                // value for continue. The prompt is spoken only if "voz" is true, its default.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }});

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the running timer from finishing and loading M5 over
                // M4; the announced name is ejercicio04.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_welcher_act = ejercicio0Name;
                    ttsManager.initQueue(sn_welcher_act);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M5, speaking this exercise's name as the normal
                // finish does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_welcher_act = ejercicioName;
                    ttsManager.initQueue(sn_welcher_act);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue speaks its prompt when voice is on, restarts the gif, clears both flags
                // and starts a fresh timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Copied before start because the new timer's ticks overwrite timeRemaining.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        }else {
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // Example: duration 20 and 5000 ms left gives 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante (0-100)
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    }}
                    // A resumed countdown moves to M5 without the whistle or spoken name that the
                    // first timer gives.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown begins as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                }else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante (0-100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }
            public void onFinish() {
                // The whistle plays unless "pito" was saved as false.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String sn_welcher_act = ejercicioName;
                    ttsManager.initQueue(sn_welcher_act);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif each time the fragment becomes visible; counting stays stopped until
        // continue.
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
        // Nothing clears this on return, so counting restarts only through the continue button.
        isPaused = true; // Detiene el contador si la actividad está en pausa
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached so getActivity() is non-null; the new fragment replaces the
        // contents of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
