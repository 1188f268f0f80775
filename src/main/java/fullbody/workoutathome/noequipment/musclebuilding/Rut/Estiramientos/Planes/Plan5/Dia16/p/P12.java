/*
 * Runs a rest countdown shown before one exercise of the day's stretching plan. onCreateView fills
 * the title, GIF and detail link from static fields of Dia16, then starts a timer of
 * Dia16.timePause seconds that ticks every 100 ms and updates the digits and the progress bar. The
 * fields isPaused and isCanceled are shared by every click listener, the lifecycle callbacks and
 * each timer: once either is set, the next tick cancels its timer. Only the continue button clears
 * them, starting a fresh timer from timeRemaining. A finished timer or the right arrow swaps in
 * M12 through loadFragment, and the left arrow swaps in M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia16.timePause; it sets the length of the first
     * timer and the scale of the progress percentage, so it must be positive.
     */
    private int  duration;
    String     ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager       ttsManager        = null;

    /**
     * Set by the pause button, the info link, both arrows and onPause, and cleared only by the
     * continue button, so a stopped countdown stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, together with isPaused, just before this fragment is replaced;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count written by a running tick, read by the continue button as the length
     * of its new timer; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds entry 11, spoken by the left arrow, while the other four fields
        // describe entry 12, the exercise this screen leads into.
        ejercicio0Name   = Dia16.ejercicio11;
        ejercicioName   = Dia16.ejercicio12;
        ejercicioDesc   = Dia16.desc12;
        ejercicioGif   = Dia16.gif12;
        ejercicioVideo   = Dia16.video12;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = (ImageView) v.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        icono.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values as they stood when the
        // view was created.
        final String titu    = ejercicioName;
        final String des  = ejercicioDesc;
        final String g      = ejercicioGif;
        final String v1    = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown as well as the GIF; on return,
                // onStart restarts the GIF but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView fase = (TextView) v.findViewById(R.id.textPausa);
        fase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer; a value of zero
        // would make the progress division on each tick throw.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar, whose value falls as time runs out, drain from the
        // opposite end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; a 20-second rest gives 20000
        // ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the running timer sees it on its next tick, within about
                // 100 ms, and cancels itself, while timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so any live timer takes its cancel
                // branch on the next tick instead of updating views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead speaks this screen's exercise name, as the first timer's finish
                // does, but plays no whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuer = (ImageView) v.findViewById(R.id.continuar);
        continuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                // Clearing both flags first lets the new timer's ticks pass the check;
                // timeRemaining gives its length, so a pause with 7400 ms left resumes for 7400
                // ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before moving to M12.
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started as soon as the view is built; no reference to it is kept, so the flags checked
        // in onTick are the only way to stop it.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a 0–100 percentage, because duration * 10 is one percent of the total
                    // in milliseconds: with a 20-second rest and 5000 ms left, the bar shows 5000
                    // / 200 = 25.
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences count as true when never stored, so by default
                // the finish whistles and speaks.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                // Empties the bar explicitly, since ticks are the only other place that set its
                // value.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, including after the detail
        // screen closes, without touching the countdown flags.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground; nothing resumes it except
        // the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's R.id.content_main container; the fragment must
     * still be attached, since getActivity() is null otherwise, and commit() runs the swap later
     * and throws if the activity's state is already saved.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager         fragmentManager         = getActivity().getSupportFragmentManager();
        FragmentTransaction     fragmentTransaction     = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
